/*
 * Stand-in for the green-screen (terminal emulator) plug-in of another product: a screen view.
 * Only what the client calls, and what that needs.
 */
package com.cms.plugin.jgo2.ui;

import java.awt.LayoutManager;
import java.util.List;

import javax.swing.JPanel;

/**
 * A view that shows a host screen.
 */
public abstract class ScreenView extends JPanel {

	protected ScreenView(LayoutManager layout) {
		super(layout);
	}

	/**
	 * Shows a screen sent by the server.
	 *
	 * @param lines the screen's lines, top to bottom
	 */
	public abstract void showScreen(List<String> lines);
}
