/*
 * Two ordered tests share the logged-in shell and server from ShellSession. The first turns on the
 * "confirmexit" preference, clicks Exit and answers No. It then proves the shell still takes
 * commands by entering "2" and waiting for the CMSMENU2 screen. The second calls cleanup directly,
 * without exiting. It checks that the perspective config file is written again and that DEMO
 * leaves the server's online users. The AfterAll step removes the preference again.
 */
package com.cms.client.core.shell;

import static com.cms.client.ClientTestSupport.button;
import static com.cms.client.ClientTestSupport.onEdt;
import static com.cms.client.ClientTestSupport.showsText;
import static com.cms.client.ClientTestSupport.waitUntil;
import static com.cms.client.core.shell.ShellSession.clickLater;
import static com.cms.client.core.shell.ShellSession.screen;
import static com.cms.client.core.shell.ShellSession.screenText;
import static com.cms.client.core.shell.ShellSession.showing;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cms.common.ui.preferences.PreferencesManager;
import java.io.File;
import java.util.prefs.Preferences;
import javax.swing.JOptionPane;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Job 14: Exit asks when confirm exit is set; No keeps the shell; the clean-up saves layouts and closes the connections. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ExitTest {

	/**
	 * The perspective config under the user's home that cleanup is expected to write.
	 */
	private static final File CONFIG = new File(System.getProperty("user.home"), "Sample Business Suite CFG/perspectiveConfig.xml");

	@Test
	@Order(1)
	void exitWithConfirmationAskedAndNoKeepsTheShell() throws Exception {
		ClientShell shell = ShellSession.loggedIn();
		Preferences settings = PreferencesManager.getPreferences("settings");
		settings.putBoolean("confirmexit", true);
		// flush pushes the preference to its backing store before Exit is clicked.
		settings.flush();

		// The click is queued with clickLater because Exit opens a modal confirm dialog; showing
		// then returns that dialog's pane.
		clickLater("Exit");
		JOptionPane confirm = showing(JOptionPane.class);
		assertTrue(onEdt(() -> showsText("Are you sure you want to exit?")));
		onEdt(() -> {
			button("No").doClick();
			return null;
		});
		// The dialog must be gone before the shell is checked, or the check could run while No is
		// still being handled.
		waitUntil(() -> !confirm.isShowing());
		assertTrue(onEdt(shell::isShowing));
		onEdt(() -> {
			// Entering "2" on the command line shows that the shell still works, not just that it
			// is visible.
			screen().getCommandLine().setText("2");
			screen().getCommandLine().postActionEvent();
			return null;
		});
		waitUntil(() -> screenText().startsWith(" CMSMENU2"));
	}

	/** Exit's clean-up (before the VM ends): layouts saved, connections closed. */
	@Test
	@Order(2)
	void cleanupSavesLayoutsAndClosesConnections() throws Exception {
		// The file is deleted first, so its existence afterwards proves cleanup wrote it.
		CONFIG.delete();
		// DEMO must be online now, so its later absence shows that cleanup closed the connection.
		assertTrue(ShellSession.server.onlineUsers().contains("DEMO"));
		onEdt(() -> {
			ClientShell.getInstance().cleanup();
			return null;
		});
		assertTrue(CONFIG.exists());
		// The server may register the close after cleanup returns, so this waits instead of
		// asserting once.
		waitUntil(() -> !ShellSession.server.onlineUsers().contains("DEMO"));
	}

	@AfterAll
	static void reset() throws Exception {
		Preferences settings = PreferencesManager.getPreferences("settings");
		// Removing the key, not setting false, leaves the preference as it was before this class
		// ran.
		settings.remove("confirmexit");
		settings.flush();
	}
}
