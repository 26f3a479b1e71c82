/*
 * Extends JTree so the user can move nodes by dragging them onto other rows of the same tree. A
 * drag gesture records the selected node and starts a move drag. Each drag-over event stores the
 * pointer and the nearest node and repaints. paintComponent then draws a line or a box at the drop
 * spot and, while drawing, sets insertLocation. drop reads that value and moves the node through
 * the tree model, so the position used by a drop is the one the last paint computed. The model
 * must be a DefaultTreeModel holding DefaultMutableTreeNode objects.
 */
package com.cms.client.core.perspectiveapi.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ExtendedTree extends JTree
    implements DropTargetListener, DragGestureListener, DragSourceListener
{
    //~ Instance fields ~//////////////////////////////////////////////////////

    private DefaultTreeModel treeModel;
    private DragSourceContext dragSourceContext;
    private Transferable tempTransferable = new StringSelection("Temp Transferable");
    DefaultMutableTreeNode selectedNode;
    private Point hoverPoint;
    DefaultMutableTreeNode hoverNode;
    /**
     * Holds the target index in the hovered node's parent, or -1 meaning "append as a child of the
     * hovered node". Only paintComponent writes it.
     */
    int insertLocation = -1;
    /**
     * When false, drop only reorders a node among its own siblings and refuses moves to another
     * parent.
     */
    boolean allowMoveOutOfParent = true;
    //~ Constructors //////////////////////////////////////////////////////////

    public ExtendedTree()
    {
        super();
        init();
    }

    public ExtendedTree(DefaultTreeModel treeModel)
    {
        super(treeModel);
        init();
    }

    public ExtendedTree(DefaultMutableTreeNode root)
    {
        super(root);
        init();
    }

    private void init()
    {
        // The cast holds for all three constructors, because JTree builds a DefaultTreeModel when
        // given no argument or a root node. drop edits nodes only through this cached model, so
        // model listeners receive node events.
        treeModel = (DefaultTreeModel)getModel();
        new DropTarget(this, this);
        DragSource dragSource = DragSource.getDefaultDragSource();
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
        // With the root hidden, its children are the top rows, so every hovered row has a parent.
        // The leaf branch of paintComponent relies on this.
        setRootVisible(false);
        // clicking on empty space clears the selection
        this.addMouseListener(new MouseAdapter() {
        	@Override
			public void mousePressed(MouseEvent event)
        	{
        		super.mousePressed(event);
        		TreePath p = getPathForLocation(event.getX(), event.getY());
        		
        		if (p == null) {
        			clearSelection();
        		}
        	}
        });
    }

//  Paint Methods
//  =========================================================================
    @Override
    protected void paintComponent(Graphics graphics)
    {
        super.paintComponent(graphics);

        // Both fields are set only during a drag over this tree, and drop and dragExit clear them,
        // so the indicator disappears once the drag ends.
        if ((hoverNode != null) && (hoverPoint != null))
        {
            Graphics2D g = (Graphics2D)graphics;
            TreePath hoverPath = new TreePath(hoverNode.getPath());
            Rectangle bounds = getPathBounds(hoverPath);

            if (bounds == null)
            {
                return;
            }
            // relative vertical position of the pointer within the hovered row
            float relativeY = (float)(hoverPoint.getY() - bounds.getY()) /
                (float)bounds.height;
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode)hoverNode.getParent();
            int y = -1;
            int xStart = bounds.x;
            int xEnd = bounds.x + bounds.width;

            // A node that accepts children has three bands: the top fifth places the drop before
            // it, the bottom fifth after it, and the middle drops into it. Example: a row at y 40
            // with height 20 and the pointer at y 42 gives relativeY 0.1, so a line is drawn at y
            // 40 and insertLocation becomes the node's index. A pointer at y 50 gives 0.5, so a
            // box is drawn and insertLocation is -1. Because the hovered node is only the closest
            // row, relativeY can fall below 0 or above 1; it then lands in the top or bottom band.
            if (hoverNode.getAllowsChildren())
            {
                if ((relativeY < 0.2) || (relativeY > 0.8))
                {
                    y = ((relativeY < 0.2)) ? bounds.y : (bounds.y + bounds.height);

                    if (parent != null)
                    {
                        insertLocation = ((relativeY < 0.2))
                            ? (parent.getIndex(hoverNode)) : (parent.getIndex(hoverNode) + 1);
                    }
                    g.drawLine(xStart, y, xEnd, y);
                }else{
                   insertLocation = -1;
                   g.drawRect(bounds.x,bounds.y,bounds.width,bounds.height);
                }
            }
            else
            {
                // A node that refuses children has only two halves. Drops around it always go
                // before or after it in its parent, so insertLocation is never -1 here.
                if ((relativeY < 0.5))
                {
                    y = bounds.y;
                    insertLocation = parent.getIndex(hoverNode);
                }
                else
                {
                    y = bounds.y + bounds.height;
                    insertLocation = parent.getIndex(hoverNode) + 1;
                }

                g.drawLine(xStart, y, xEnd, y);
            }
        }
    }
    
    
    public void paintDragIndicator(Graphics2D g,int midY)
    {
    }

//  Drag Source Listener Methods
//  =========================================================================
    public void dragEnter(DragSourceDragEvent dsde)
    {
        dragSourceContext = dsde.getDragSourceContext();
    }

    public void dragOver(DragSourceDragEvent dsde)
    {
    }

    public void dropActionChanged(DragSourceDragEvent dsde)
    {
    }

    public void dragDropEnd(DragSourceDropEvent dsde)
    {
        // The drag started here is over, so a later drop cannot move this node.
        selectedNode = null;
    }

    public void dragExit(DragSourceEvent dse)
    {
    }

//  Drag Gesture Listener Methods
//  =========================================================================
    public void dragGestureRecognized(DragGestureEvent dge)
    {
        // The drag moves the currently selected row, which need not be the row under the pointer.
        // With no selection, no drag starts.
        TreePath path = getSelectionPath();

        if ((path != null))
        {
            selectedNode = (DefaultMutableTreeNode)path.getLastPathComponent();
            dge.startDrag(DragSource.DefaultMoveDrop, tempTransferable, this);
        }
    }

//  Drop Target Listener Methods
//  =========================================================================
    public void drop(DropTargetDropEvent dtde)
    {
        // A null hoverNode means no drag from this tree is in progress, so nothing moves. When
        // hoverNode is set, selectedNode is set too, because dragOver leaves hoverNode null
        // otherwise.
        if (hoverNode == null)
        {
            return;
        }
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)hoverNode.getParent();
        DefaultMutableTreeNode selectedParent = (DefaultMutableTreeNode)selectedNode.getParent();
        int index = selectedParent.getIndex(selectedNode);

        // This branch handles a move within the same parent, where index is the dragged node's
        // current position. A drop just before the node (insertLocation == index) or just after it
        // (index + 1) would leave the order unchanged, so both are skipped.
        if ((parent != null) && (parent == selectedParent))
        {
            if ((insertLocation != (index + 1)) && (insertLocation != index))
            {
                // Example: siblings A, B, C, D with B dragged (index 1). A drop above A gives 0,
                // which passes this test, and B is reinserted at 0, giving B, A, C, D. A drop
                // below D gives 4, which passes the next test. Removing B shifts C and D down by
                // one, so B is inserted at 4 - 1 = 3, giving A, C, D, B. A -1 from the middle of a
                // sibling folder appends B as that folder's last child.
                if ((insertLocation <= (index - 1)) && (insertLocation >= 0))
                {
                    // removing the selected node from the posistion
                    treeModel.removeNodeFromParent(selectedNode);

                    // inserting the selected node in the moved location
                    treeModel.insertNodeInto(selectedNode, selectedParent, insertLocation);
                }
                else if ((insertLocation >= (index + 2)) &&
                    (insertLocation <= selectedParent.getChildCount()))
                {
                    // removing the selected node from the posistion
                    treeModel.removeNodeFromParent(selectedNode);

                    // inserting the selected node in the moved location
                    treeModel.insertNodeInto(selectedNode, selectedParent, (insertLocation - 1));
                }
                else if ((insertLocation == -1) && (selectedNode != hoverNode))
                {
                    // removing the selected node from the posistion
                    treeModel.removeNodeFromParent(selectedNode);

                    // inserting the node as the last child
                    treeModel.insertNodeInto(selectedNode, hoverNode, hoverNode.getChildCount());
                }
            }
        }
        else if ((selectedParent != hoverNode) && (parent != null) &&
            (parent != selectedParent) &&
            !isNodeAncestorOf(selectedNode, parent) && allowMoveOutOfParent) 
        {
            // This is reached only when the node moves to a different parent. isNodeAncestorOf
            // rules out a target parent inside the dragged subtree, which would put a node under
            // itself. Outside the -1 case, the node goes into the hovered node's parent at
            // insertLocation with no shift, because removing it from another parent leaves those
            // indices unchanged.
            if ((insertLocation == -1) && hoverNode.getAllowsChildren())  // inserting the selected node in the last child of the hover node
            {
                // removing the selected node from the posistion
                treeModel.removeNodeFromParent(selectedNode);

                // inserting the node as the last child
                treeModel.insertNodeInto(selectedNode, hoverNode, hoverNode.getChildCount());
            }
            else
            {
                // removing the selected node from the posistion
                treeModel.removeNodeFromParent(selectedNode);

                // inserting the selected node in the moved location
                treeModel.insertNodeInto(selectedNode, parent, insertLocation);
            }
        }

        dtde.dropComplete(true);
        hoverPoint = null;
        hoverNode = null;
        repaint();
    }

    public void dragOver(DropTargetDragEvent dtde)
    {
        hoverPoint = dtde.getLocation();
        // Each drag-over event records the pointer and the nearest row and repaints, which also
        // recomputes insertLocation; a drag not started in this tree gets no hover node, so it
        // is not dropped.
        hoverNode = (selectedNode != null) ? getClosestNodeForLocation(dtde.getLocation()) : null;
        repaint();
    }

    public void dragEnter(DropTargetDragEvent dtde)
    {
    }

    public void dropActionChanged(DropTargetDragEvent dtde)
    {
    }

    public void dragExit(DropTargetEvent dte)
    {
        hoverPoint = null;
        hoverNode = null;
        repaint();
    }

//  Utility Methods
//  =========================================================================
    public DefaultMutableTreeNode getClosestNodeForLocation(Point p)
    {
        // With no visible row, getClosestPathForLocation gives null and so does this method.
        TreePath path = super.getClosestPathForLocation(p.x, p.y);

        if (path == null)
        {
            return null;
        }

        Object node = path.getLastPathComponent();

        if (node instanceof DefaultMutableTreeNode)
        {
            return (DefaultMutableTreeNode)node;
        }

        return null;
    }

    public DefaultMutableTreeNode getNodeForLocation(Point p)
    {
        // Unlike getClosestNodeForLocation, this returns a node only when the point lies inside a
        // row's bounds. It returns null otherwise, or for a node of another class.
        TreePath path = super.getPathForLocation(p.x, p.y);

        if (path == null)
        {
            return null;
        }

        Object node = path.getLastPathComponent();

        if (node instanceof DefaultMutableTreeNode)
        {
            return (DefaultMutableTreeNode)node;
        }

        return null;
    }

    /**
     * Returns true when node1 is node2 or any ancestor of it. It walks node2's parent chain until
     * it reaches node1 or passes the root. Example: with Root, Folder 1 and Child 2, asking
     * (Folder 1, Child 2) gives true and (Folder 2, Child 2) gives false.
     */
    public boolean isNodeAncestorOf(TreeNode node1, TreeNode node2)
    {
        if (node2 == node1)
        {
            return true;
        }

        if (node2 == null)
        {
            return false;
        }

        if (node1 == node2.getParent())
        {
            return true;
        }

        return isNodeAncestorOf(node1, node2.getParent());
    }

//  Getter and Setter Methods
//  =========================================================================
    public Point getHoverPoint()
    {
        return hoverPoint;
    }

    public DefaultMutableTreeNode getHoverNode()
    {
        return hoverNode;
    }
    
    /**
     * Determines whether we are allowed to drag nodes out of their parent.
     */
    public boolean isAllowMoveOutOfParent() {
		return allowMoveOutOfParent;
	}


    /**
     * Sets the allowMoveOutOfParent boolean.
     *
     * @param allowMoveOutOfParent Whether we are allowed to drag nodes out of
     * their parent.
     */
	public void setAllowMoveOutOfParent(boolean allowMoveOutOfParent) {
		this.allowMoveOutOfParent = allowMoveOutOfParent;
	}



	public static void main(String[] args)
    {
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Root");
        DefaultMutableTreeNode folder1 = new DefaultMutableTreeNode("Folder 1");
        DefaultMutableTreeNode folder2 = new DefaultMutableTreeNode("Folder 2");
        DefaultMutableTreeNode folder3 = new DefaultMutableTreeNode("Folder 3");
        folder1.add(new DefaultMutableTreeNode("Child 1", false));
        folder1.add(new DefaultMutableTreeNode("Child 2", false));
        folder1.add(new DefaultMutableTreeNode("Child 3", false));
        folder2.add(new DefaultMutableTreeNode("Item 1", false));
        folder2.add(new DefaultMutableTreeNode("Item 2", false));
        folder2.add(new DefaultMutableTreeNode("Item 3", false));
        rootNode.add(folder1);
        rootNode.add(folder2);
        rootNode.add(folder3);

        // With asksAllowsChildren set, leaf status comes from getAllowsChildren. The children
        // built with false are therefore leaves, and the empty Folder 3 still accepts drops into
        // it.
        DefaultTreeModel dtm = new DefaultTreeModel(rootNode, true);
        JFrame f = new JFrame();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.getContentPane().add(new ExtendedTree(dtm));
        f.pack();
        f.setVisible(true);
    }
}
