/*
 * Stand-in for the green-screen (terminal emulator) plug-in of another product: the screen manager.
 * Only what the client calls, and what that needs.
 */
package com.cms.plugin.jgo2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import com.cms.plugin.jgo2.model.GenericScreenData;
import com.cms.plugin.jgo2.ui.ScreenView;

/**
 * Holds a plug-in's current screen view. Every screen the server sends, whatever request asked
 * for it, is shown in the current view of every screen manager.
 */
public class ScreenManager {

	private static final List<ScreenManager> MANAGERS = new CopyOnWriteArrayList<ScreenManager>();

	private volatile ScreenView currentView;

	public ScreenManager() {
		MANAGERS.add(this);
	}

	public ScreenView getCurrentView() {
		return currentView;
	}

	public void setCurrentView(ScreenView view) {
		this.currentView = view;
	}

	/**
	 * Shows a screen from the server in every current view (on the event thread).
	 *
	 * @param data the screen
	 */
	public static void screenReceived(GenericScreenData data) {
		final List<String> lines = data.getLines();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (ScreenManager m : MANAGERS) {
					if (m.currentView != null) {
						m.currentView.showScreen(lines);
					}
				}
			}
		});
	}
}
