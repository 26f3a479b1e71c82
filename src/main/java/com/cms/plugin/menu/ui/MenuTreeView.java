package com.cms.plugin.menu.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The menu tree of the menu view.
 */
public class MenuTreeView extends JPanel {
	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Menu");
	private final JTree menuTree = new JTree(new DefaultTreeModel(root));

	public MenuTreeView() {
		super(new BorderLayout());
		// The root must stay visible for expand() to open the first level through row 0.
		menuTree.setRootVisible(true);
		add(new JScrollPane(menuTree), BorderLayout.CENTER);
	}

	public JTree getMenuTree() {
		return menuTree;
	}

	/** Opens the first level of the tree. */
	public void expand() {
		// Row 0 is the visible root, so expanding it shows its children.
		menuTree.expandRow(0);
	}
}
