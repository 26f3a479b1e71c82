/*
 * Keeps a tree of the current application's perspectives and runs the perspective commands chosen
 * from its context menu. The constructor builds only a skeleton tree, with a hidden root and a
 * placeholder application node; `initPerspectiveTree` later puts the application name on that node
 * and fills it with perspectives. Right-clicking a node selects it and opens the context menu, and
 * `actionPerformed` reads the tree selection to decide which perspective a command acts on. Each
 * command calls `PerspectiveManager` and then, for create, rename and delete, updates the tree
 * model to match.
 */
package com.cms.client.core.perspectiveapi.ui;

import com.cms.client.core.perspectiveapi.Perspective;
import com.cms.client.core.perspectiveapi.PerspectiveException;
import com.cms.client.core.perspectiveapi.PerspectiveManager;
import com.cms.client.core.perspectiveapi.PerspectivesGroup;
import com.vlsolutions.swing.docking.DockingDesktop;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 *  
 * The configuration panel for perspective states that allows viewing, loading, saving, renaming and removing perspectives.
 *@see PerspectiveManager
 */
public class PerspectivesPanel extends JPanel implements ActionListener 
{
    /**
     * Set by the constructor and replaced by the manager passed to `initPerspectiveTree`.
     */
    private PerspectiveManager perspectiveManager;
    private PerspectiveTreeContextMenu contextMenu;
    private JTree perspectiveTree;

    public PerspectivesPanel(PerspectiveManager pm)
    {
        perspectiveManager = pm;
        
        // The menu is created before the tree, because the tree's mouse listener shows it.
        contextMenu = new PerspectiveTreeContextMenu(this);
    
        // Only the placeholder nodes exist after this call; the perspective entries come from
        // `initPerspectiveTree`.
        loadPerspectiveTree();
        JScrollPane sp = new JScrollPane(perspectiveTree);
        this.setLayout(new BorderLayout());
        add(sp, BorderLayout.CENTER);
    }

    public void actionPerformed(ActionEvent event)
    {
        String cmd = event.getActionCommand();
        String appName = null;
        //Get selected item from tree (can be many things...)
        TreePath tpath = perspectiveTree.getSelectionPath();

            
        DefaultMutableTreeNode node = null;
        Object selected = null;
        
        PerspectivesGroup pGroup = null;
        Perspective perspective = null;
        
        // A `Perspective` node takes its application name from its parent node; any other node is
        // the application node, and its `String` user object is itself the name.
        if(tpath != null) 
        {
            //Get the selected object
            node = (DefaultMutableTreeNode)tpath.getLastPathComponent();
            selected = node.getUserObject();
            
            if(selected instanceof Perspective)
            {
                DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)node.getParent();
                appName = (String)parentNode.getUserObject();
                
                pGroup = perspectiveManager.getModuleConfigs().get(appName);
                perspective = (Perspective)selected;
            }
            else //A String class
            {
                String nodeName = (String)selected;
                appName = nodeName;
                
                pGroup = perspectiveManager.getModuleConfigs().get(nodeName);
            }
        }
        if(cmd.equals("SAVELAST"))
        {
            try
            {
                perspectiveManager.saveState();
            }
            catch(IOException ex)
            {
                System.err.println(ex);
            }
        }
        else if(cmd.equals("SAVEOVER"))
        {
            try
            {
                // This command needs a selected perspective, because `perspective` stays null when
                // the selection is empty or is the application node.
                perspectiveManager.saveOverState(perspective.getName());
            }
            catch(PerspectiveException ex)
            {
                System.err.println(ex);
            }
        }
        else if(cmd.equals("SAVENEW"))
        {
            // showInputDialog returns null on cancel, which ends the action.
            String userInput = JOptionPane.showInputDialog("Enter a new unique name");
            if(userInput == null)
                return;
            String newPerspectiveName = userInput;
            
            try
            {
                // A failure is only printed to standard error; the lookup below still runs, and if
                // nothing was created it finds no perspective, so no node is added.
                perspectiveManager.createNewStates(newPerspectiveName);
            }
            catch(PerspectiveException ex)
            {
                System.err.println(ex);
            }
            
            //Get the perspective object from manager
            PerspectivesGroup group = perspectiveManager.getModuleConfigs().get(perspectiveManager.getApplicationName());
            Perspective newPerspective = group.getPerspectives().get(newPerspectiveName);

            //Add the new node to the TreeModel
            //App name node is the first child of the root node.
            DefaultMutableTreeNode rootNode = ((DefaultMutableTreeNode)perspectiveTree.getModel().getRoot());
            // The application node is always the root's first child, and the new node is appended
            // after its existing children.
            DefaultMutableTreeNode appNode = (DefaultMutableTreeNode)rootNode.getFirstChild();
            if(newPerspective != null)
            {
                ((DefaultTreeModel)perspectiveTree.getModel()).insertNodeInto(new DefaultMutableTreeNode(newPerspective, false),  appNode, appNode.getChildCount());
            }
        }
        else if(cmd.equals("LOADLAST"))
        {
            // Loading by the fixed name "Last Opened", just as LOADDEFAULT loads "Default".
            perspectiveManager.reloadAllState("Last Opened");
        }
        else if(cmd.equals("LOADSELECTED"))
        {
            if(perspective != null)
            {
                perspectiveManager.reloadAllState(perspective.getName());
            }
        }
        else if(cmd.equals("LOADDEFAULT"))
        {
            perspectiveManager.reloadAllState("Default");
        }
        else if(cmd.equals("RENAMESELECTED"))
        {
            if(perspective != null)
            {
                String userInput = JOptionPane.showInputDialog("Enter a new unique name", perspective.getName());
                // The manager is called only when a name was entered and it differs from the
                // current name.
                if(userInput != null && !userInput.equals(perspective.getName()))
                {
                    perspectiveManager.renameState(perspective.getName(), userInput);
                }
                // Setting the same object again and telling the model makes the tree show the
                // renamed perspective's text at its new size.
                node.setUserObject(perspective);
                ((DefaultTreeModel)perspectiveTree.getModel()).nodeChanged(node);
            }
        }
        else if(cmd.equals("DELETESELECTED"))
        {
            if(perspective != null)
            {
                // The perspective is deleted in the manager first, and only then is its node taken
                // out of the tree.
                perspectiveManager.deleteState(perspective.getName());
                //Remove from the TreeModel
                ((DefaultTreeModel)perspectiveTree.getModel()).removeNodeFromParent(node);
            }
        }
}

    /**
     * Builds a new tree with a hidden root and one placeholder application node, and stores it in
     * `perspectiveTree`.
     */
    public void loadPerspectiveTree()
    {
        //Root will be hidden anyway
        DefaultMutableTreeNode treeRootNode = new DefaultMutableTreeNode("Root", true);
        //Node that will be replaced with app name node.
        DefaultMutableTreeNode appNode = new DefaultMutableTreeNode("Temp Node", true);
        treeRootNode.add(appNode);
        
        ExtendedTree myExtendedTree = new ExtendedTree(treeRootNode);
        myExtendedTree.setRootVisible(false);
        myExtendedTree.setEditable(false);

        myExtendedTree.addMouseListener(new MouseAdapter()
                {
                    @Override
                        public void mouseClicked(MouseEvent me)
                        {
                        // A click on empty space gives no path, so it clears the selection.
                        TreePath selectedPath = perspectiveTree.getPathForLocation(me.getX(), me.getY());
                        
                        if(selectedPath == null)
                        {
                            perspectiveTree.setSelectionPath(null);
                        }
                
                        // A right-click selects the node under the pointer, so the commands act on
                        // it. The menu receives the `Perspective` there, or null for the
                        // application node or for empty space.
                        if(me.isPopupTrigger() || SwingUtilities.isRightMouseButton(me)) 
                            {
                                Object nodeObject = null;
                                if(selectedPath != null)
                                {
                                perspectiveTree.setSelectionPath(selectedPath);
                                DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
                                nodeObject = node.getUserObject();
                                if(!(nodeObject instanceof Perspective))
                                    {
                                    nodeObject = null;
                                    }
                                }

                            // The menu is reset and then rebuilt for the clicked object each time
                            // it is shown.
                            contextMenu.resetContextMenu();
                            contextMenu.initContextMenu(nodeObject);
                            contextMenu.show(me.getComponent(), me.getX(), me.getY());
                            }
                        }
                });

        this.perspectiveTree = myExtendedTree;
    }
    
    /**
     * Does nothing unless the manager uses state. Otherwise it names the application node and
     * inserts the perspectives of the current application's group.
     */
    public void initPerspectiveTree(PerspectiveManager pManager)
    {
        //Only run this if state based, else state less
        if(!pManager.isUseState()) return;
        
        this.perspectiveManager = pManager;
        DefaultTreeModel treeModel = (DefaultTreeModel)perspectiveTree.getModel();
        PerspectivesGroup pGroup = perspectiveManager.getModuleConfigs().get(perspectiveManager.getApplicationName());
        DefaultMutableTreeNode rootNode = ((DefaultMutableTreeNode)treeModel.getRoot());
        DefaultMutableTreeNode appNode = (DefaultMutableTreeNode)rootNode.getFirstChild();
        
        //Set the appName
        appNode.setUserObject(perspectiveManager.getApplicationName());

        // Keys are sorted in their natural order to set the order of the plain entries.
        Object[] keys = pGroup.getPerspectives().keySet().toArray();
        Arrays.sort(keys);
        
        Perspective defaultPerspective = pGroup.getPerspectives().get("Default");
        Perspective lastOpenPerspective = pGroup.getPerspectives().get("Last Opened");
        if(defaultPerspective != null)
        {
            treeModel.insertNodeInto(new DefaultMutableTreeNode(defaultPerspective, false), appNode, 0);
        }
        if(lastOpenPerspective != null)
        {
            // Both fixed entries are inserted at index 0, so "Last Opened" ends up above
            // "Default". For example, keys Alpha, Default, Last Opened and Zed give the order Last
            // Opened, Default, Alpha, Zed.
            treeModel.insertNodeInto(new DefaultMutableTreeNode(lastOpenPerspective, false), appNode, 0);
        }
        for(int i=0; i < keys.length; i++)
        {
            Perspective p = pGroup.getPerspectives().get(keys[i]);
            // The two fixed names were placed above, so they are skipped here.
            if(p.getName().equals("Default") == false && p.getName().equals("Last Opened") == false)
                treeModel.insertNodeInto(new DefaultMutableTreeNode(p, false), appNode, appNode.getChildCount());
        }
        // The application node is expanded so its perspectives are visible at once.
        perspectiveTree.expandPath(new TreePath(appNode.getPath()));
    }

    public void initConfigDialog(DockingDesktop[] dockingDesktops)
    {
    }
}
