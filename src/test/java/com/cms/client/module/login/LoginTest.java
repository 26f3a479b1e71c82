/*
 * Drives one client, started once against one server for the whole class, through failed logins, a
 * good login, the update notice that follows it, and finally what the login socket writes to the
 * log. All tests share the static server and panel and run in @Order sequence. The first two leave
 * the client logged out with the login button enabled. The third logs in. The fourth only waits
 * for status text and relies on the session the third left behind, so running a test alone or
 * reordering them breaks the later ones.
 */
package com.cms.client.module.login;

import static com.cms.client.ClientTestSupport.find;
import static com.cms.client.ClientTestSupport.login;
import static com.cms.client.ClientTestSupport.onEdt;
import static com.cms.client.ClientTestSupport.showsText;
import static com.cms.client.ClientTestSupport.startClient;
import static com.cms.client.ClientTestSupport.startServer;
import static com.cms.client.ClientTestSupport.statusText;
import static com.cms.client.ClientTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cms.client.core.connection.SSLSocketManager;
import com.cms.client.core.connection.SocketManagerFactory;
import com.cms.client.core.shell.ClientShell;
import com.cms.client.module.login.ui.LoginPanel;
import com.cms.common.ui.preferences.PreferencesManager;
import com.cms.server.CmsServer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Job 2 (log in, with its error paths) and job 15 (the update notice of an MSI build), through one
 * client against the server stand-in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LoginTest {

	/**
	 * Shared by every test: created once in start and stopped in stop.
	 */
	private static CmsServer server;
	private static LoginPanel panel;

	@BeforeAll
	static void start() throws Exception {
		server = startServer();
		// The client is pointed at the running server, so the server must be started first.
		panel = startClient(server);
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	@Test
	@Order(1)
	void unknownHostAndRefusedConnectionShowTheirMessages() throws Exception {
		// The .invalid top-level domain is reserved and never resolves, so this takes the
		// unknown-host path.
		login(panel, "DEMO", "demo123", "", "", "no-such-host.invalid");
		// Waiting for the button as well as the message ensures the panel accepts the next login
		// before it is typed.
		waitUntil(() -> showsText("'no-such-host.invalid' is an unknown host") && panel.getBtnLogin().isEnabled());

		// Binding port 0 lets the system pick a free port, and closing it at once leaves a port
		// where, unless something reuses it in between, connections are refused.
		java.net.ServerSocket free = new java.net.ServerSocket(0);
		int closedPort = free.getLocalPort();
		free.close();
		// Later logins go to the closed port until the server's port is put back at the end of
		// this test.
		SocketManagerFactory.overrideLoginPort(closedPort);
		login(panel, "DEMO", "demo123", "", "", "localhost");
		waitUntil(() -> showsText("The connection to localhost was refused.") && panel.getBtnLogin().isEnabled());
		// Without this restore, every following test would also get a refused connection.
		SocketManagerFactory.overrideLoginPort(server.getLoginPort());
	}

	@Test
	@Order(2)
	void wrongPasswordShowsTheServersReasonAndTheLoginPanelAgain() throws Exception {
		login(panel, "DEMO", "wrong", "", "", "localhost");
		waitUntil(() -> showsText("Invalid user ID or password.") && panel.isShowing() && panel.getBtnLogin().isEnabled());
	}

	@Test
	@Order(3)
	void goodLoginEnablesTheShellAndRemembersTheLogin() throws Exception {
		// The status line shows the host, the user and the two extra fields, in that order, once
		// the login has succeeded.
		login(panel, "DEMO", "demo123", "CMSPROD", "02", "localhost");
		waitUntil(() -> statusText().contains("localhost DEMO CMSPROD 02"));
		// The menus are read on the event dispatch thread, and onEdt hands back the list built
		// there.
		List<String> modules = onEdt(() -> {
			ClientShell shell = ClientShell.getInstance();
			assertTrue(shell.getJMenuBar().getMenu(0).isEnabled());
			List<String> items = new ArrayList<String>();
			JMenu applications = find(JMenu.class, m -> "Applications".equals(m.getText()));
			for (int i = 0; i < applications.getItemCount(); i++) {
				JMenuItem item = applications.getItem(i);
				// JMenu.getItem returns null for separators, so they are skipped.
				if (item != null) {
					items.add(item.getText());
				}
			}
			return items;
		});
		// The collected names are the failure message, so a short menu shows what it held.
		assertTrue(modules.size() >= 4, modules.toString());
		// A good login writes the user ID and plant to the core/login preferences node and the
		// host to core/host.
		assertEquals("DEMO", PreferencesManager.getPreferences("core/login").get("userId", null));
		assertEquals("02", PreferencesManager.getPreferences("core/login").get("plant", null));
		assertEquals("localhost", PreferencesManager.getPreferences("core/host").get("host", null));
	}

	@Test
	@Order(4)
	void msiBuildShowsTheUpdateNoticeFromTheServersNewerBuild() throws Exception {
		// No login happens here: the notice is expected from the session the previous test opened.
		waitUntil(() -> statusText().contains("Client update available"));
	}

	/** A request on the login port while it is not connected is not written to the log with its password. */
	@Test
	@Order(5)
	void requestOnTheUnconnectedLoginPortIsNotLogged() throws Exception {
		// The nanoTime suffix makes the password unique, so finding it in the log could only come
		// from this call.
		String password = "secret" + System.nanoTime();
		// This socket manager is new and never connected, so the request cannot be sent and only a
		// note about it should reach the log.
		new SSLSocketManager("Login", "localhost", server.getLoginPort()).sendRequest("<CMS_ClientLogon><Password>" + password + "</Password>");
		// The log file sits in the user's home directory, under the name given by the
		// cms.client.logfile.name system property.
		String log = Files.readString(Path.of(System.getProperty("user.home"), System.getProperty("cms.client.logfile.name")));
		assertTrue(log.contains("request not sent"));
		assertFalse(log.contains(password));
	}
}
