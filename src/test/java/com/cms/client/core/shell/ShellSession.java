package com.cms.client.core.shell;

import static com.cms.client.ClientTestSupport.find;
import static com.cms.client.ClientTestSupport.login;
import static com.cms.client.ClientTestSupport.menuItem;
import static com.cms.client.ClientTestSupport.startClient;
import static com.cms.client.ClientTestSupport.startServer;
import static com.cms.client.ClientTestSupport.statusText;
import static com.cms.client.ClientTestSupport.waitFor;
import static com.cms.client.ClientTestSupport.waitUntil;

import com.cms.client.module.login.ui.LoginPanel;
import com.cms.plugin.jgo2.JGo2TaskController;
import com.cms.plugin.jgo2.ui.GreenScreenView;
import com.cms.server.CmsServer;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** A logged-in shell for the tests of jobs 8, 9, 10, 13 and 14 (one per test JVM). */
final class ShellSession {

	/**
	 * Set by loggedIn; later tests in the same JVM reach the server through it.
	 */
	static CmsServer server;

	private ShellSession() {
	}

	/** Starts the server and the client and logs DEMO in; waits for the screen view's first screen. */
	static ClientShell loggedIn() throws Exception {
		// Each call starts a new server, so it is called once per test JVM.
		server = startServer();
		LoginPanel panel = startClient(server);
		login(panel, "DEMO", "demo123", "", "");
		// The status bar names the user, and the first menu is enabled, once the login has
		// finished.
		waitUntil(() -> statusText().contains("DEMO") && ClientShell.getInstance().getJMenuBar().getMenu(0).isEnabled());
		// The screen view draws after the shell is ready, so its first screen is awaited
		// separately.
		waitUntil(() -> screenText().contains("DEMO"));
		return ClientShell.getInstance();
	}

	static GreenScreenView screen() {
		JGo2TaskController jgo = (JGo2TaskController) ClientShell.getInstance().getMainJgoController();
		// Assumes the main controller is JGo2 and its current view a green screen; anything else
		// throws ClassCastException.
		return (GreenScreenView) jgo.getScreenManager().getCurrentView();
	}

	static String screenText() {
		return ((JTextComponent) screen().getGreenScreen()).getText();
	}

	/** Clicks a menu item later on the event thread (its action may open a modal dialog). */
	static void clickLater(String text) {
		JMenuItem item = menuItem(text);
		// invokeLater keeps the caller from blocking inside a modal dialog's event loop.
		SwingUtilities.invokeLater(item::doClick);
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	static <T extends Component> T showing(Class<T> type) throws Exception {
		// Polls until a showing component of the type exists; a hidden instance of the same type
		// does not count.
		return waitFor(() -> find(type, Component::isShowing));
	}
}
