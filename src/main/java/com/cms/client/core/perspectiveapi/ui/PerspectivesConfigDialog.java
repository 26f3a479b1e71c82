/*
 * Shows a dialog for showing and hiding the dockables of one or more docking desktops. A tree
 * lists the desktops by name, and selecting one swaps the table to a model built on that desktop.
 * Each table row is one dockable, and its checkbox adds the dockable back to the desktop or closes
 * it at once. `init` must run before `addDesktops`, because it creates the desktop set, and each
 * of the two methods rebuilds the whole UI through `initUI`.
 */
package com.cms.client.core.perspectiveapi.ui;

import com.cms.common.ui.CmsUIDefaults;
import com.cms.common.ui.component.CmsButton;
import com.cms.common.ui.component.CmsTable;
import com.vlsolutions.swing.docking.Dockable;
import com.vlsolutions.swing.docking.DockableState;
import com.vlsolutions.swing.docking.DockingDesktop;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

/**  
 * The configuration panel for perspective states that also allows showing and hiding any component. the application have 
 * total control of what components are viewed and the indication of this is what is in the ui on screen.
 *@see PerspectiveManager
 */
public class PerspectivesConfigDialog extends JDialog {
    /**
     * Insertion order decides which desktop becomes the tree root and the first table model;
     * adding a desktop that is already present has no effect.
     */
    private LinkedHashSet<DockingDesktop> desktops;
    private ComponentIndicator componentIndicator;
    private JTree moduleTree;
    /** The table with all perspectives*/
    private JTable table;
    /**
     * Label shown in place of an empty dockable key name; it is read from the resource bundle on
     * each `initUI` call.
     */
    private String mainString = null;

    /**
     * At least one desktop is required, since `initUI` and `getModuleTreeHierarchy` take the first
     * one through `iterator().next()`, which throws `NoSuchElementException` on an empty set.
     */
    public void init( DockingDesktop[] desktops) {

        this.desktops = new LinkedHashSet<DockingDesktop>();
        this.desktops.addAll( Arrays.asList( desktops));
        initUI();
    }
    
    /**
     * Builds every component from scratch on each call, so a second call resets the tree selection
     * and shows the first desktop in the table again.
     */
    private void initUI (){
        this.setName ("PerspectivesConfigDialog");
        ResourceBundle mainBundle = ResourceBundle.getBundle("com.cms.client.core.perspectiveapi.LayoutConfiguration");
        String titleString = mainBundle.getString ("LayoutConfiguration.titleLabel");
        String infoString = mainBundle.getString ("LayoutConfiguration.infoText");
        String doneString = mainBundle.getString ("LayoutConfiguration.doneLabel");
        this.mainString = mainBundle.getString ("LayoutConfiguration.mainLabel");
        // The title is centred, bold and underlined, and the info text follows in its own
        // paragraph of the HTML label.
        String infoHeader = "<HTML><BODY background=#FFFFFF>"+
                            "<p align=center><B><U>"+titleString+"</U></B></p><p>"+
                            infoString;
        
        // Clearing the content pane first lets a rebuild replace the old panels instead of adding
        // a second set beside them.
        getContentPane().removeAll();
        getContentPane().setLayout (new BorderLayout ());
        this.setAlwaysOnTop ( true );
        
        JLabel infoPaneLabel = new JLabel( infoHeader);
        infoPaneLabel.setAlignmentX (0.5f );
        JPanel infoPanel = new JPanel ();
        infoPanel.setLayout (new BoxLayout (infoPanel, BoxLayout.Y_AXIS));
        infoPanel.setBorder (javax.swing.BorderFactory.createEmptyBorder (4, 4, 4,4));
        infoPanel.add (infoPaneLabel);

        // The selection listener below reads the `table` field only when a selection event fires,
        // by which time `table` has been assigned further down.
        moduleTree = new JTree(getModuleTreeHierarchy ());
        DefaultTreeSelectionModel treeSelectionModel = new DefaultTreeSelectionModel ();
        treeSelectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        moduleTree.setSelectionModel(treeSelectionModel);
        moduleTree.setCellRenderer(new DefaultTreeCellRenderer() {

            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                super.setTextNonSelectionColor(CmsUIDefaults.getCellNonSelectionFgColour());
                super.setTextSelectionColor(CmsUIDefaults.getCellSelectionFgColour());
                super.setBackgroundNonSelectionColor(CmsUIDefaults.getCellNonSelectionBgColour());
                super.setBackgroundSelectionColor(CmsUIDefaults.getCellSelectionBgColour());
                // Leaf nodes always get the renderer's default leaf icon, and the `CmsUIDefaults`
                // colours are applied again on every render call.
                super.setLeafIcon(this.getDefaultLeafIcon());
                return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            }
            
        });
        moduleTree.addTreeSelectionListener(new TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent tse) {
                // getSelectionPath() returns null when the selection is cleared; the table then
                // keeps its model. The node's user object is always a desktop name String, as
                // built in getModuleTreeHierarchy.
                if (moduleTree.getSelectionPath () == null)
                    return;
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)moduleTree.getSelectionPath ().getLastPathComponent ();
                String moduleName = (String)node.getUserObject ();
                // Matches the selected node's text against desktop names; the first desktop with
                // an equal name is used, and if no name matches, the table keeps its current
                // model.
                for (DockingDesktop desktop:desktops){
                    if (desktop.getName ().equals (moduleName)){
                        // A new model is made for each selection, and the column widths and
                        // resizability are set again to the same values used at start-up.
                        table.setModel (new DesktopTableModel(desktop));
                        table.getColumnModel().getColumn(0).setPreferredWidth(200);
                        table.getColumnModel().getColumn(1).setPreferredWidth(200);
                        table.getColumnModel().getColumn(1).setResizable(true);
                        table.revalidate ();
                        break;
                    }
                }
            }
        });
        
        // The table starts on the first desktop, which is also the tree's root node.
        DesktopTableModel model = new DesktopTableModel(desktops.iterator ().next ());
        table = new CmsTable(model);
    
        table.getColumnModel().getColumn(0).setPreferredWidth(200);
        table.getColumnModel().getColumn(1).setPreferredWidth(200);
        table.getColumnModel().getColumn(1).setResizable(true);
        table.setShowVerticalLines(false);
        table.setRowHeight(20);
        table.setColumnSelectionAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Created after the table is configured, so its constructor reads the table's current
        // selected row as the starting value.
        componentIndicator = new ComponentIndicator(table);
        table.addMouseListener(componentIndicator);
        
        JScrollPane tableScrollPane = new JScrollPane(table);
        tableScrollPane.setBorder (CmsUIDefaults.getViewBorder ());
        JButton doneJButton = new CmsButton (doneString );
        doneJButton.addActionListener (new ActionListener () {
            
            // Closing needs no save step, because each checkbox change is applied to the desktop
            // as soon as it is made.
            public void actionPerformed (ActionEvent actionEvent) {
                PerspectivesConfigDialog.this.dispose (); 
            }
        });
        doneJButton.setAlignmentX (0.5f);
        JPanel btnPanel = new JPanel();
        btnPanel.setLayout( new BoxLayout( btnPanel, BoxLayout.Y_AXIS));
        btnPanel.add( doneJButton);
        btnPanel.setBorder (javax.swing.BorderFactory.createEmptyBorder (10, 10, 10,10));

        JScrollPane treeScrollPane = new JScrollPane (moduleTree);
        treeScrollPane.setOpaque (false);
        treeScrollPane.setBorder (CmsUIDefaults.getViewBorder ());
        
        getContentPane().add( infoPanel, BorderLayout.NORTH);
        getContentPane().add( treeScrollPane, BorderLayout.WEST);
        getContentPane().add( tableScrollPane, BorderLayout.CENTER);
        getContentPane().add( btnPanel, BorderLayout.SOUTH);
        
        // Each rebuild gives the new components the same fixed names.
        infoPanel.setName("PerspectivesConfigDialog.headerPanel");
        table.setName("PerspectivesConfigDialog.table");
        table.getTableHeader ().setName ("PerspectivesConfigDialog.tableHeader");
        moduleTree.setName ("PerspectivesConfigDialog.moduleTree");
        treeScrollPane.setName ("PerspectivesConfigDialog.scrollPaneTree");
        treeScrollPane.getViewport ().setName ("PerspectivesConfigDialog.scrollPaneTree.viewPort");
        tableScrollPane.setName("PerspectivesConfigDialog.scrollPaneTable");
        tableScrollPane.getViewport ().setName ("PerspectivesConfigDialog.scrollPaneTable.viewPort");
        btnPanel.setName("PerspectivesConfigDialog.btnPanel");

    }

    /**
     * The first desktop becomes the root and every later desktop becomes a direct child that
     * cannot hold children; for example, desktops A, B and C give root A with leaves B and C. Each
     * node's user object is the desktop's name.
     */
    private DefaultMutableTreeNode getModuleTreeHierarchy (){
        Iterator<DockingDesktop> desktopIt = desktops.iterator ();
        DockingDesktop desktop = desktopIt.next ();
        boolean nodeAllowChildNodes = true;
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(desktop.getName (), nodeAllowChildNodes);
        while (desktopIt.hasNext ()){
            desktop = desktopIt.next ();
            nodeAllowChildNodes = false;
            rootNode.add (new DefaultMutableTreeNode(desktop.getName (), nodeAllowChildNodes));
        }
        return rootNode;
    }

    /**
     * Adds the given desktops and rebuilds the dialog.
     * @param desktops
     */
    public void addDesktops ( DockingDesktop [] desktops){
        
        // Desktops already in the set are skipped, and the full rebuild that follows leaves the
        // table showing the first desktop.
        this.desktops.addAll( Arrays.asList( desktops));
        initUI();
    }

    /**
     * (Internal) table-model implementataion for the perspective configuration dialog.
     */
    class DesktopTableModel extends AbstractTableModel{
        /**
         * Column 0 holds the dockable name and column 1 its visibility.
         */
        String[] colNames= {"Name", "Visible"};
        private DockingDesktop desktop = null;
        DesktopTableModel(DockingDesktop desk){
            super();
            this.desktop = desk;
        }
        public int getColumnCount() {
            return colNames.length;
        }
        public int getRowCount() {
            // Rows are read live from the desktop, so the row count follows the dockables the
            // desktop holds at the moment of the call.
            return desktop.getDockables().length;
        }
        public String getColumnName(int col) {
            return colNames[col];
        }
        public boolean isCellEditable( int row, int column) {
            return true;
        }
        /**
         * Declaring `Boolean` for column 1 makes `JTable` draw and edit that column as a checkbox.
         */
        public Class getColumnClass(int column) {
            switch(column){
                case 0:
                    return String.class;
                case 1:
                    return Boolean.class;
            }
            return null;
        }
        public Object getValueAt( int rowIndex, int columnIndex) {
            // The row index is an index into the array returned by `getDockables()`, which is
            // fetched again on every call.
            DockableState state = desktop.getDockables()[ rowIndex];
            switch( columnIndex){
                case 0:
                    String key = state.getDockable().getDockKey().getName ();
                    // An empty dock key name is shown as `mainString`; any other name is shown as
                    // it is.
                    return "".equals (key)?mainString:key;
                case 1:
                    // A dockable counts as visible in any location except `CLOSED`.
                    return state.getLocation() != DockableState.Location.CLOSED;
            }
            return null;
        }

        public void setValueAt( Object aValue, int rowIndex, int columnIndex) {
            switch( columnIndex){
                // Only the visibility column has an effect; an edit to the name column changes
                // nothing.
                case 1:
                    Dockable dockable = desktop.getDockables()[ rowIndex].getDockable();
                    if( ((Boolean)aValue).booleanValue()){
                        // The dockable is added, at the position stored in its `DockableState`,
                        // only when its component is not already inside the desktop.
                        if ( !desktop.isAncestorOf(dockable.getComponent ()))
                            desktop.addDockable( dockable, desktop.getDockables()[ rowIndex].getPosition());
                    }else{
                        desktop.close(dockable);
                    }
                    break;
            }
        }
        public DockingDesktop getDesktop (){
            return this.desktop;
        }
    }

    /** 
     * (Internal) Mouse listener that tracks the selected table row and requests focus for the dialog
     * when a row backed by a Swing component is selected.
     */
    class ComponentIndicator extends MouseAdapter {
        private JTable table;
        /**
         * Row chosen by the previous press, or -1 when nothing was selected.
         */
        private int lastSelectedRow = -1;
        
        public ComponentIndicator(JTable table) {
            this.table = table;
            lastSelectedRow = table.getSelectedRow();
        }

        @Override
        public void mousePressed(MouseEvent me) {
            super.mousePressed(me);
            
            // A press on the row that is already selected does nothing.
            if( lastSelectedRow == table.getSelectedRow())
                return;
            lastSelectedRow = table.getSelectedRow();
            // A press that leaves no row selected gives -1: there is no dockable to show.
            if( lastSelectedRow < 0)
                return;
            // The cast holds because the table is only ever given `DesktopTableModel` instances.
            DockableState state = ((DesktopTableModel)table.getModel()).getDesktop().getDockables()[ lastSelectedRow];
            Component component = state.getDockable().getComponent();
            // Focus is requested for the dialog only when the row's dockable component is a
            // `JComponent`.
            if( component instanceof JComponent){
                PerspectivesConfigDialog.this.requestFocus();
            }
        }
    } 
    
    public static void main( String[] args){
    }
}
