/*
 * Tree cell renderer that draws perspectives named "Last Opened" or "Default" with one fixed icon.
 * Every other row is drawn as DefaultTreeCellRenderer draws it.
 */
package com.cms.client.core.perspectiveapi.ui;

import com.cms.client.core.perspectiveapi.Perspective;
import com.cms.common.ui.ImageManager;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ExtendedTreeRenderer extends DefaultTreeCellRenderer {
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // The superclass returns this renderer itself, so the cast holds. It also resets the icon
        // on every call, so the icon set below does not carry over to the next row painted.
        ExtendedTreeRenderer ret = (ExtendedTreeRenderer)super.getTreeCellRendererComponent(tree, value, sel,
            expanded, leaf, row, hasFocus);

        if (value instanceof DefaultMutableTreeNode)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            Object userObject = node.getUserObject();

            if (userObject instanceof Perspective)
            {
                Perspective per = (Perspective)userObject;
                if ((per.getName().equals("Last Opened")) || (per.getName().equals("Default")))
                    ret.setIcon(ImageManager.getIcon("/m5images/Web Browser/WebBrowser16.gif"));
            }
        }

        return ret;
    }
}
