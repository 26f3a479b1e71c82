/*
 * Holds the named perspectives of one docking desktop and reads or writes that desktop's layout
 * files in a folder named after the group ID inside the manager's config directory. Callers pass
 * the manager on every file operation only so that the folder path can be built from its config
 * directory. Entries live in a name-keyed map, while the layouts themselves come from the
 * desktop's readXML and writeXML. The manager keeps the map and the files in step through the add,
 * copy, delete and clear methods here.
 */
package com.cms.client.core.perspectiveapi;

import com.vlsolutions.swing.docking.DockingDesktop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Sets a central perspective class that a module requests, This needs to know the component that will be loaded with perspective file and the id for dataAccess via
 * perspective manager
 */
public class PerspectivesGroup {

    /**
     * Replaced through setDockingDesktop when addNewModule hands a registered group to a new
     * desktop.
     */
    private DockingDesktop dockingDesktop;
    private String id;
    /**
     * Keyed by perspective name; the key always matches the entry's name after addPerspective or
     * copyPerspective.
     */
    private HashMap<String, Perspective> perspectives;
    /**
     * Scratch buffer reused by checkPerspectiveForItem on every call.
     */
    private byte[] readBuffer = new byte[1024];

    public PerspectivesGroup(DockingDesktop dockingDesktop, String id) {
        perspectives = new HashMap<String, Perspective>();
        this.dockingDesktop = dockingDesktop;
        this.id = id;
    }

    // Load state from the module directory. This module is a subdiretory from
    // the source XML. requires a component docking desktop and modules ID
    public void loadPerspectiveFromFile(PerspectiveManager pM, String file) throws PerspectiveException {
        try {
            File layoutFile = new File(getFileDirectory(pM, file));
            // A missing layout file leaves the desktop unchanged without any error.
            if (layoutFile.exists()) {
                FileInputStream in = new FileInputStream(layoutFile);

                try {
                    // The XML from the file replaces the desktop's current dock layout.
                    dockingDesktop.readXML(in);
                }
                catch (NullPointerException npe) {
                    if (npe != null) {
                        String errorMessage = npe.getMessage();
                        // A NullPointerException whose message contains "not registered" becomes a
                        // PerspectiveException, which reloadAllState answers by resetting to the
                        // defaults; any other one is only printed.
                        if (errorMessage != null && errorMessage.indexOf("not registered") >= 0)
                            throw new PerspectiveException(errorMessage);

                        else
                            System.err.println(npe);
                    }
                }
                finally {
                    in.close();
                }
            }
        }
        catch (IOException e) {
            System.err.println(e);
        }
        catch (ParserConfigurationException e) {
            System.err.println(e);
        }
        catch (SAXException e) {
            System.err.println(e);
        }
    }

    /**
     * Looks up the entry's file name and loads it; unknown names do nothing.
     */
    public void loadPerspectiveByName(PerspectiveManager pM, String perspectiveName) throws PerspectiveException {
        Perspective perspective = perspectives.get(perspectiveName);
        if (perspective != null)
            loadPerspectiveFromFile(pM, perspective.getFile());
    }

    // Saves the layout to the perspective's file; createNew allows an unknown name,
    // overwrite replaces an existing file.
    public void savePerspective(PerspectiveManager pM, String perspectiveName, boolean createNew, boolean overwrite) throws PerspectiveException {
        Perspective perspective = perspectives.get(perspectiveName);

        if (perspective == null) {
            if (!createNew)
                return;
            // This temporary entry is not put in the map, so callers that want the name listed add
            // it first, as createNewStates does.
            perspective = new Perspective(perspectiveName, perspectiveName + ".xml");
        }
        // For example, name "Review" with createNew true and overwrite false writes Review.xml
        // only if that file is absent.
        savePerspectiveToFile(pM, perspective.getFile(), overwrite);
    }

    private void savePerspectiveToFile(PerspectiveManager perspectiveManager, String file, boolean overwrite) {
        try {
            // mkdir makes only the group folder, so the config directory must already exist, as
            // the manager's constructor ensures.
            File path = new File(getFileDirectory(perspectiveManager, null));
            if (!path.exists())
                path.mkdir();

            path = new File(getFileDirectory(perspectiveManager, file));
            // A missing file is always written, whatever the overwrite flag.
            if (!path.exists()) {
                path.createNewFile();
                FileOutputStream out = new FileOutputStream(path);
                try {
                    dockingDesktop.writeXML(out);
                }
                finally {
                    out.close();
                }
            }
            else if (overwrite) {
                // An existing file is rewritten only when overwrite is true.
                FileOutputStream out = new FileOutputStream(path);
                try {
                    dockingDesktop.writeXML(out);
                }
                finally {
                    out.close();
                }
            }
        }
        catch (IOException e) {
            System.err.println(e);
        }
    }

    /**
     * Null is ignored, and a duplicate name keeps the first entry.
     */
    public void addPerspective(Perspective pSpec) {
        if (pSpec == null)
            return;
        if (!perspectives.containsKey(pSpec.getName())) {
            perspectives.put(pSpec.getName(), pSpec);
            
        }
    }

    public void clearAllPerspectives(PerspectiveManager pM) {
        perspectives.clear();
        // listFiles returns null when the folder is missing: nothing to delete then.
        File[] files = new File(getFileDirectory(pM, null)).listFiles();
        if (files == null)
            return;

        // clear folder
        for (int i = 0; i < files.length; i++)
            files[i].delete();
    }

    /**
     * Acts as a rename: the file moves to newName.xml and the entry is rekeyed. Unknown old names
     * do nothing, and an entry already under newName is replaced.
     */
    public void copyPerspective(PerspectiveManager pM, String oldName, String newName) throws PerspectiveException {
        Perspective perspective = perspectives.get(oldName);
        if (perspective != null) {
            File oldFile = new File(getFileDirectory(pM, perspective.getFile()));
            File newFile = new File(getFileDirectory(pM, newName + ".xml"));
            if (oldFile != null && oldFile.exists()) {
                oldFile.renameTo(newFile);
            }

            // Throws for a null newName, after the file may already have been moved.
            perspective.setName(newName);
            perspective.setFile(newName + ".xml");
            perspectives.remove(oldName);
            perspectives.put(newName, perspective);
        }
    }

    /**
     * The entry is removed first; the file is deleted only if an entry existed, since its name
     * comes from the entry.
     */
    public void deletePerspective(PerspectiveManager pM, String perspectiveName) {
        Perspective perspective = perspectives.get(perspectiveName);
        perspectives.remove(perspectiveName);
        if (perspective != null) {
            File oldFile = new File(getFileDirectory(pM, perspective.getFile()));
            if (oldFile != null && oldFile.exists()) {
                oldFile.delete();
            }
        }
    }

    public String getID() {
        return id;
    }

    // **************** GETTERS *****************

    public HashMap<String, Perspective> getPerspectives() {
        return perspectives;
    }

    /**
     * Returned as a JComponent so saveState can check whether the desktop has a parent container.
     */
    public JComponent getComponent() {
        return dockingDesktop;
    }

    /**
     * @param dockingDesktop
     *            the dockingDesktop to set
     */
    public void setDockingDesktop(DockingDesktop dockingDesktop) {
        this.dockingDesktop = dockingDesktop;
    }

    /**
     * @return the dockingDesktop
     */
    public DockingDesktop getDockingDesktop() {
        return dockingDesktop;
    }

    // **************** PRIVATE Methods *****************

    private String getFileDirectory(PerspectiveManager pM, String file) {
        // For example, config "/home/u/Editor CFG", ID "main" and file "Default.xml" give
        // "/home/u/Editor CFG/main/Default.xml"; null or empty gives the folder path.
        if (file != null && !file.equals(""))
            return pM.getConfigDirectory() + "/" + id + "/" + file;
        else
            return pM.getConfigDirectory() + "/" + id;
    }

    /**
     * Returns true when the default perspective file exists and does not contain the given text.
     */
    public boolean checkPerspectiveForItem(PerspectiveManager perspectiveManager, String text) {
        try {
            // Only the Default perspective's file is searched.
            Perspective perspective = perspectives.get(PerspectiveManager.NAME_PERSPECTIVES_DEFAULT);
            if (perspective == null)
                return false;

            File layoutFile = new File(getFileDirectory(perspectiveManager, perspective.getFile()));

            // A missing Default entry, a missing file or a read error all give false.
            if (layoutFile.exists()) {
                FileInputStream in = new FileInputStream(layoutFile);

                ByteArrayOutputStream builder = new ByteArrayOutputStream();
                int read;
                // The bytes are decoded once, with the platform charset, after the whole file is read.
                while ((read = in.read(readBuffer)) > 0)
                    builder.write(readBuffer, 0, read);

                in.close();

                String xml = builder.toString();
                // For example, a file that contains the text yields an index of 0 or more and so
                // false, while a file without it yields true.
                return xml.indexOf(text) < 0;
            }
        }
        catch (IOException e) {
            System.err.println(e);
        }
        return false;
    }
}
