package com.cms.plugin.menu.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import com.cms.plugin.help.HelpBrowser;

/**
 * The shell's left-hand view: the menu tree and the active help browser, each in a tab.
 */
public class MenuView extends JPanel {
	private final JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);
	private MenuTreeView menuTreeView;
	private HelpBrowser activeHelp;

	public MenuView() {
		super(new BorderLayout());
	}

	/** Builds the tabs. */
	public void init() {
		// The tabs exist only after init. Before it, the getters return null and start throws
		// NullPointerException.
		menuTreeView = new MenuTreeView();
		activeHelp = new HelpBrowser();
		tabs.addTab("Menu", menuTreeView);
		tabs.addTab("Help", activeHelp);
		add(tabs, BorderLayout.CENTER);
	}

	/** Shows the menu tab with the first level of the tree open. */
	public void start() {
		menuTreeView.expand();
		// Brings the menu tab back in front of the help tab, which HelpBrowser selects whenever it
		// shows a page.
		tabs.setSelectedComponent(menuTreeView);
	}

	public MenuTreeView getMenuTreeView() {
		return menuTreeView;
	}

	public HelpBrowser getActiveHelp() {
		return activeHelp;
	}
}
