/*
 * Keeps one perspectives group per module ID and stores every group's perspective list in an XML
 * config file inside a per-user config folder. Each group keeps its own layout files in a
 * subfolder named after its ID. initState seeds the groups, either from that file or with the
 * Default and Last Opened entries. Later calls to reload, create, overwrite, rename, delete or
 * clear each walk every registered group in turn. saveState writes the lists back out, and the
 * useState flag turns most of these calls into no-ops.
 */
package com.cms.client.core.perspectiveapi;

import com.vlsolutions.swing.docking.DockingDesktop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PerspectiveManager {

    /** LOG. */
    private static Logger logger = LogManager.getLogger(PerspectiveManager.class);

    /**
     * Name of the XML list file, kept directly inside configDirectory next to the per-group
     * folders.
     */
    public final static String FILE_PERSPECTIVE_CONFIG = "perspectiveConfig.xml";
    /**
     * Together with the default name below, this is one of two entries every group is given;
     * deleteState refuses to remove either.
     */
    public final static String NAME_PERSPECTIVES_LASTOPENED = "Last Opened";
    public final static String NAME_PERSPECTIVES_DEFAULT = "Default";

    /**
     * Maps a group ID to the same group object its desktop holds, so changes made through this map
     * show on the desktop.
     */
    private HashMap<String, PerspectivesGroup> moduleConfigs;

    /**
     * Checked at the start of initState, saveState, reloadAllState, createNewStates, saveOverState
     * and clearState; addNewModule, renameState and deleteState ignore it.
     */
    private boolean useState = true;
    private String applicationName;
    /**
     * Becomes an absolute path under the user's home when user.home is non-empty, otherwise stays
     * relative to the working directory.
     */
    private String configDirectory;

    public PerspectiveManager(String applicationName) {
        this.moduleConfigs = new HashMap<String, PerspectivesGroup>();
        this.applicationName = applicationName;
        // For example, application "Editor" with home "/home/u" ends as "/home/u/Editor CFG".
        configDirectory = applicationName + " CFG";

        // Check for old configuration and move it to the new config directory
        String userHome = System.getProperties().getProperty("user.home");
        File oldDirectory = null;
        if (!"".equals(userHome)) {
            oldDirectory = new File(userHome + "/JGO Rich CFG");
            configDirectory = userHome + "/" + configDirectory;
        }
        if (oldDirectory.exists())
            oldDirectory.renameTo(new File(configDirectory));

        // Setup config directory if not already there
        File f = new File(configDirectory);
        // The field initializer sets useState to true and nothing changes it before this line, so
        // the folder is created whenever it is missing; mkdir makes only this last level.
        if (f.exists() == false && useState) {
            f.mkdir();
        }
    }

    // Load the saved perspectives, or create the defaults when there is no config file
    public void initState(PerspectivesGroup[] module) {
        if (!useState)
            return;

        // check if there is previous config file
        File perspectiveConfig = new File(configDirectory + "/" + FILE_PERSPECTIVE_CONFIG);
        // With a config file the saved perspectives are merged into the given groups; without one
        // each group gets the two defaults (Default is written once the desktop has a window).
        if (perspectiveConfig.exists()) {

            // add module references from the main application
            for (int i = 0; i < module.length; i++)
                moduleConfigs.put(module[i].getID(), module[i]);

            // Read previous state config
            Document doc = createXMLDocument(perspectiveConfig);
            // On a parse failure the groups stay registered but get no perspectives, not even the
            // defaults.
            if (doc == null)
                return;

            // The root is the Application element that saveState writes; the XML declaration is
            // not a DOM child.
            Node perspectivesList = doc.getFirstChild();

            NamedNodeMap modulePerspectiveListAttributes = null;
            String perspectiveId = null;

            NodeList children = perspectivesList.getChildNodes();

            // Each child is expected to be a ModulePerspectives element; saveState writes them
            // without whitespace text nodes between elements.
            for (int i = 0; i < children.getLength(); i++) {
            	Node modulePerspectiveListNode = children.item(i);
            	modulePerspectiveListAttributes = modulePerspectiveListNode.getAttributes();
                perspectiveId = modulePerspectiveListAttributes.getNamedItem("Name").getNodeValue();
            	// Entries whose Name attribute matches no registered group are skipped.
            	PerspectivesGroup moduleConfig = moduleConfigs.get(perspectiveId);
                
                    if(moduleConfig!=null){
                    	  NodeList moduleChildren = modulePerspectiveListNode.getChildNodes();
                    	  for(int j = 0; j< moduleChildren.getLength(); j++){
                    		  // Name must be the first child and File the last, each holding one
                    		  // text node, as saveState writes them.
                    		  Node nameNode = moduleChildren.item(j).getFirstChild();
                    		  Node fileNode = moduleChildren.item(j).getLastChild();
                    		  try {
								// For example, Name "Review" with File "Review.xml" adds
								// Perspective("Review", "Review.xml"); addPerspective keeps any
								// entry that already has that name.
								moduleConfig.addPerspective(new Perspective(nameNode.getFirstChild().getNodeValue(),fileNode.getFirstChild().getNodeValue()));
							} catch (PerspectiveException e) {
								System.err.println(e);
							}
                    	  }
                      moduleConfigs.put(moduleConfig.getID(), moduleConfig);
                    }
            }
        }
        else {
            // Without a config file only the map entries are created; no layout files are written
            // here.
            for (int i = 0; i < module.length; i++) {
                try {
                    // add in defaults
                    module[i].addPerspective(new Perspective(NAME_PERSPECTIVES_DEFAULT));
                    module[i].addPerspective(new Perspective(NAME_PERSPECTIVES_LASTOPENED));

                    // add config class to manager
                    moduleConfigs.put(module[i].getID(), module[i]);
                }
                catch (PerspectiveException e) {
                    System.err.println(e);
                }
            }
        }
    }

    // Writes the config file, overwriting the previous config
    public boolean saveState() throws IOException {
        //Create XML
        if (useState) {
            // The list file is rewritten whole on every call.
            File perspectiveConfig = new File(configDirectory + "/" + FILE_PERSPECTIVE_CONFIG);
            if (!perspectiveConfig.exists()) {
                // If the file cannot be created, the method returns false and writes nothing.
                if (!perspectiveConfig.createNewFile()) {
                    return false;
                }
            }
            // Opening the stream truncates the existing file before the new XML is built.
            FileOutputStream fos = new FileOutputStream(perspectiveConfig);

            try {
                Document doc = createXMLDocument(null);

                Element rootElement = doc.createElement("Application");
                Element modulePerspectives = null;
                Element perspectiveElement = null;
                Element nameElement = null;
                Element fileElement = null;

                // run through each module
                Iterator moduleConfigerator = moduleConfigs.values().iterator();
                while (moduleConfigerator.hasNext()) {
                    PerspectivesGroup moduleConfig = (PerspectivesGroup) moduleConfigerator.next();

                    // keep last opened state always up to date
                    if (moduleConfig.getComponent().getParent() != null)
                        moduleConfig.savePerspective(this, NAME_PERSPECTIVES_LASTOPENED, false, true);

                    // start storing one module's perspectives
                    modulePerspectives = doc.createElement("ModulePerspectives");
                    // initState matches this attribute against group IDs when reading the file
                    // back.
                    modulePerspectives.setAttribute("Name", moduleConfig.getID());

                    Iterator modulePerspectiveConfigerator = moduleConfig.getPerspectives().values().iterator();
                    while (modulePerspectiveConfigerator.hasNext()) {
                        Perspective perspective = (Perspective) modulePerspectiveConfigerator.next();

                        // store each perspective under perspectives
                        perspectiveElement = doc.createElement("com.cms.client.core.Perspective");
                        nameElement = doc.createElement("Name");
                        fileElement = doc.createElement("File");
                        nameElement.appendChild(doc.createTextNode(perspective.getName()));
                        fileElement.appendChild(doc.createTextNode(perspective.getFile()));
                        perspectiveElement.appendChild(nameElement);
                        perspectiveElement.appendChild(fileElement);
                        modulePerspectives.appendChild(perspectiveElement);
                    }

                    rootElement.appendChild(modulePerspectives);
                }

                doc.appendChild(rootElement);

                DOMSource ds = new DOMSource(doc);
                StreamResult streamResult = new StreamResult(fos);
                TransformerFactory tf = TransformerFactory.newInstance();
                Transformer serializer = tf.newTransformer();
                // The default transformer adds no indentation, which keeps the child nodes that
                // initState walks as elements only.
                serializer.transform(ds, streamResult);
            }
            catch (TransformerException e) {
                System.err.println(e);
                // A serialization failure is reported as false, with the file already truncated.
                return false;
            }
            catch (PerspectiveException e) {
                // Raised from savePerspective while the Last Opened layout is refreshed.
                System.err.println(e);
                return false;
            }
            finally {
                // An IOException from closing propagates to the caller.
                fos.close();
            }
            return true;
        }
        return false;
    }

    // Re-apply perspective to all modules
    public void reloadAllState(String perspectiveName) {
        if (!useState)
            return;

        Iterator moduleConfigerator = moduleConfigs.values().iterator();
        while (moduleConfigerator.hasNext()) {
            PerspectivesGroup moduleConfig = (PerspectivesGroup) moduleConfigerator.next();
            try {
                // Groups without an entry of this name are left as they are.
                moduleConfig.loadPerspectiveByName(this, perspectiveName);

            }
            catch (PerspectiveException e) {
                // The exception comes from a layout naming a dockable that is not registered on
                // the desktop.
                logger.warn("Dockables Missing in '" + perspectiveName + "' perspective", e);
                // Breaking on the default name stops the recursion, because clearState reloads
                // Default itself; any other name resets every group to the defaults.
                if ("Default".equals(perspectiveName))
                    break;
                else
                    clearState();
            }
        }
    }

    public void createNewStates(String newPerspectiveName) throws PerspectiveException {
        if (!useState)
            return;

        Iterator moduleConfigerator = moduleConfigs.values().iterator();
        while (moduleConfigerator.hasNext()) {
            PerspectivesGroup moduleConfig = (PerspectivesGroup) moduleConfigerator.next();
            // If the name already exists, addPerspective keeps the old entry and its file, and the
            // save below overwrites that file.
            moduleConfig.addPerspective(new Perspective(newPerspectiveName));
            // createNew and overwrite are both true, so the current layout is always written,
            // whether or not the file exists.
            moduleConfig.savePerspective(this, newPerspectiveName, true, true);
        }
    }

    public void saveOverState(String perspectiveName) throws PerspectiveException {
        if (!useState)
            return;

        Iterator moduleConfigerator = moduleConfigs.values().iterator();
        while (moduleConfigerator.hasNext()) {
            PerspectivesGroup moduleConfig = (PerspectivesGroup) moduleConfigerator.next();
            // createNew is false, so groups without this name are skipped; existing files are
            // overwritten.
            moduleConfig.savePerspective(this, perspectiveName, false, true);
        }
    }

    // Reset all perspectives to the initial default perspective.
    public void clearState() {
        if (!useState)
            return;

        // Reloading runs first because clearAllPerspectives below deletes Default.xml, the file
        // the reload reads.
        reloadAllState(NAME_PERSPECTIVES_DEFAULT);

        Iterator moduleConfigerator = moduleConfigs.values().iterator();
        while (moduleConfigerator.hasNext()) {
            PerspectivesGroup moduleConfig = (PerspectivesGroup) moduleConfigerator.next();

            try {
                // Empties the map and deletes every file in the group's folder, including the old
                // layouts.
                moduleConfig.clearAllPerspectives(this);
                // add in defaults
                moduleConfig.addPerspective(new Perspective(NAME_PERSPECTIVES_DEFAULT));
                moduleConfig.addPerspective(new Perspective(NAME_PERSPECTIVES_LASTOPENED));

                // add config class to manager
                moduleConfigs.put(moduleConfig.getID(), moduleConfig);

                // create a default file
                moduleConfig.savePerspective(this, NAME_PERSPECTIVES_DEFAULT, true, true);

            }
            catch (PerspectiveException e) {
                System.err.println(e);
            }
        }
    }

    // Registers a new group; a different group with a known ID takes over the registered one.
    public void addNewModule(PerspectivesGroup pGroup) throws PerspectiveException {
        // A new ID gets the two default entries in memory only; no layout files are written.
        if (!moduleConfigs.containsKey(pGroup.getID())) {

            moduleConfigs.put(pGroup.getID(), pGroup);

            pGroup.addPerspective(new Perspective(NAME_PERSPECTIVES_DEFAULT));
            pGroup.addPerspective(new Perspective(NAME_PERSPECTIVES_LASTOPENED));
        }
        else
            if (moduleConfigs.containsKey(pGroup.getID()) && moduleConfigs.get(pGroup.getID()) != pGroup) {
                // The registered group keeps its perspectives and is pointed at the new desktop.
                // The group passed in is dropped, and nothing happens when it is the registered
                // object itself.
                DockingDesktop desktop = pGroup.getDockingDesktop();
                if (desktop instanceof DockingDesktopWithState) {
                    ((DockingDesktopWithState) desktop).setPerspectivesGroup(moduleConfigs.get(pGroup.getID()));
                    ((DockingDesktopWithState) desktop).getPerspectivesGroup().setDockingDesktop(desktop);
                }
            }
    }

    /**
     * Renames the layout file and the entry in every group.
     */
    public void renameState(String oldPerspectiveName, String newPerspectiveName) {
        // A PerspectiveException ends the whole loop, so groups after the failing one keep the old
        // name.
        try {
            Iterator moduleConfigerator = moduleConfigs.values().iterator();
            while (moduleConfigerator.hasNext()) {
                PerspectivesGroup moduleConfig = (PerspectivesGroup) moduleConfigerator.next();
                moduleConfig.copyPerspective(this, oldPerspectiveName, newPerspectiveName);
            }

        }
        catch (PerspectiveException e) {
            System.err.println(e);
        }
    }

    public void deleteState(String perspectiveName) {
        // The default and last opened perspectives are never deleted
        if (perspectiveName.equals(NAME_PERSPECTIVES_DEFAULT) || perspectiveName.equals(NAME_PERSPECTIVES_LASTOPENED))
            return;

        Iterator moduleConfigerator = moduleConfigs.values().iterator();
        while (moduleConfigerator.hasNext()) {
            PerspectivesGroup moduleConfig = (PerspectivesGroup) moduleConfigerator.next();
            // Each group drops its entry and deletes the matching layout file; names unknown to a
            // group are ignored.
            moduleConfig.deletePerspective(this, perspectiveName);
        }

    }

    /**
     * Returns the live map, so changes to it affect every later call.
     */
    public HashMap<String, PerspectivesGroup> getModuleConfigs() {
        return moduleConfigs;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getConfigDirectory() {
        return configDirectory;
    }

    public boolean isUseState() {
        return useState;
    }

    /**
     * Takes effect from the next call.
     */
    public void setUseState(boolean useState) {
        this.useState = useState;
    }

    /**
     * Builds an empty document when given null, otherwise parses the file, and returns null on any
     * configuration, parse or read error.
     */
    private Document createXMLDocument(File perspectiveConfig) {
        Document doc = null;

        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            // no external entities in the config file
            docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docFactory.setXIncludeAware(false);
            docFactory.setExpandEntityReferences(false);
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            if (perspectiveConfig == null)
                doc = docBuilder.newDocument();
            else
                doc = docBuilder.parse(perspectiveConfig);
        }
        catch (ParserConfigurationException e) {
            System.err.println(e);
        }
        catch (SAXException e) {
            System.err.println(e);
        }
        catch (IOException e) {
            System.err.println(e);
        }

        return doc;
    }
}
