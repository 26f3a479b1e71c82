package com.cms.plugin.help;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Shows active help pages.
 */
public class HelpBrowser extends JPanel {
	private final JEditorPane pane = new JEditorPane();

	public HelpBrowser() {
		super(new BorderLayout());
		pane.setEditable(false);
		add(new JScrollPane(pane), BorderLayout.CENTER);
	}

	/**
	 * Shows the page, and brings this browser to the front of the tabs that hold it.
	 *
	 * @throws NoHelpFoundException when there is no URL or the page cannot be loaded
	 */
	public void showHelp(URL url) throws NoHelpFoundException {
		if (url == null) {
			throw new NoHelpFoundException("No help URL");
		}
		// The tab is selected before loading, so it comes to the front even when the page then
		// fails.
		selectTab();
		try {
			pane.setPage(url);
		} catch (IOException e) {
			throw new NoHelpFoundException("No help found at " + url, e);
		}
	}

	private void selectTab() {
		Container parent = getParent();
		// Only a direct JTabbedPane parent is switched; under any other parent nothing happens.
		if (parent instanceof JTabbedPane) {
			((JTabbedPane) parent).setSelectedComponent(this);
		}
	}
}
