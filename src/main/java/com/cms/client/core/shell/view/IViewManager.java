package com.cms.client.core.shell.view;

import javax.swing.JComponent;

import com.cms.plugin.IPlugin;
import com.cms.plugin.help.HelpBrowser;
import com.cms.plugin.menu.ui.MenuView;

/**
 * Lays out the shell's content: the main pane, the menu view and the views of the installed
 * plug-ins, and shows their status and messages.
 */
public interface IViewManager {

	void start();

	void exit();

	JComponent getMainContentPane();

	MenuView getMenuView();

	HelpBrowser getActiveHelp();

	void setShowMenu(boolean showMenu);

	void setSystemInfo(String info);

	/** Builds (once) and installs the views of a plug-in. */
	void installShellProvider(IPlugin provider);

	/** Shows the status, message and mode of the plug-in that became active. */
	void switchShellProvider(IPlugin provider);

	/**
	 * Counterpart of installShellProvider: takes away the views of the plug-in.
	 */
	void uninstallShellProvider(IPlugin provider);

	/** The plug-in's status changed. */
	void updatedProvider(IPlugin provider);

	/**
	 * Handles a message raised by a plug-in's controller, as carried in the event.
	 */
	void processMessage(IPlugin.ControllerMessageEvent cme);

	void toggleActiveHelpVisible();

	void addViewManagerListener(ViewManagerListener listener);

	void removeViewManagerListener(ViewManagerListener listener);
}
