package com.cms.plugin.menu.ui;

import javax.swing.JPanel;
import javax.swing.JTree;

public class MenuTreeView extends JPanel {
    public JTree getMenuTree() { return null; }
}
