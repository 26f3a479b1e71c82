package com.cms.client.core.shell;

import static com.cms.client.ClientTestSupport.button;
import static com.cms.client.ClientTestSupport.onEdt;
import static com.cms.client.ClientTestSupport.showsText;
import static com.cms.client.ClientTestSupport.waitUntil;
import static com.cms.client.core.shell.ShellSession.screen;
import static com.cms.client.core.shell.ShellSession.screenText;
import static com.cms.client.core.shell.ShellSession.showing;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cms.client.core.connection.ConnectionManager;
import com.cms.client.core.connection.SocketManager;
import com.cms.client.core.ui.DisconnectPanel;
import com.cms.common.ClientResourceManager;
import com.cms.common.ui.DimmedPane;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Job 13: a lost connection dims the shell; Reconnect binds new sockets to the same session. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ReconnectTest {

	/**
	 * Only this test logs in; tests 2 and 3 reuse its session and ConnectionManager, so the order
	 * is fixed.
	 */
	@Test
	@Order(1)
	void dropShowsDisconnectPanelAndReconnectBringsTheShellBack() throws Exception {
		ClientShell shell = ShellSession.loggedIn();
		// Opens menu 1 so the session has state that must survive the drop.
		command("1");
		waitUntil(() -> screenText().startsWith(" CMSMENU1"));

		// Closing the server's ends of the service sockets is what the client must notice as a
		// lost connection.
		ShellSession.server.dropServiceSockets();
		DisconnectPanel panel = showing(DisconnectPanel.class);
		// The shell is dimmed by a visible DimmedPane glass pane while the panel names the host.
		assertTrue(onEdt(() -> shell.getGlassPane() instanceof DimmedPane && shell.getGlassPane().isVisible()
				&& showsText("The connection to localhost has been lost.")));

		onEdt(() -> {
			button("Reconnect").doClick();
			return null;
		});
		// The reconnect has finished only when both the panel and the dimming are gone.
		waitUntil(() -> !panel.isShowing() && !shell.getGlassPane().isVisible());
		// The dropped sockets' pollers end: one is left for each of the five service sockets.
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("poller - sm:")).count() == 5);
		// The session kept its menu: the sockets were bound with the same cookie.
		command("99");
		// 99 is no option on this menu; the message naming Order Entry shows the server still held
		// the menu opened before the drop.
		waitUntil(() -> screenText().contains("Option 99 is not valid on the Order Entry menu."));
	}

	/** ConnectionManager.reconnect sends the last cookie again, so requests reach the same session. */
	@Test
	@Order(2)
	void reconnectUsesTheSameCookie() throws Exception {
		ConnectionManager manager = (ConnectionManager) ClientResourceManager.getResource("KEY_CONNECTION_MANAGER");
		manager.reconnect();
		// An empty command must bring back CMSMENU1 and clear the earlier error text.
		command("");
		waitUntil(() -> screenText().startsWith(" CMSMENU1")
				&& !screenText().contains("is not valid"));
		assertFalse(showsText("has been lost"));
	}

	/** A service socket lost before a reconnect does not count towards losing the new ones. */
	@Test
	@Order(3)
	void aLossBeforeReconnectIsNotCountedAfterIt() throws Exception {
		ConnectionManager manager = (ConnectionManager) ClientResourceManager.getResource("KEY_CONNECTION_MANAGER");
		// Stands for a service socket from before the reconnect.
		SocketManager lost = new SocketManager("Data", "localhost", 0);
		manager.connectionLost(lost, "lost");
		manager.reconnect();
		// Four more reports for the same old socket; with the one before the reconnect they would
		// make five.
		for (int i = 0; i < 4; i++) {
			manager.connectionLost(lost, "lost");
		}
		// There is no event to wait for, so a fixed pause gives the panel time to appear if it
		// were going to.
		Thread.sleep(1000);
		assertFalse(showsText("has been lost"));
	}

	private static void command(String text) throws Exception {
		onEdt(() -> {
			screen().getCommandLine().setText(text);
			screen().getCommandLine().postActionEvent();
			return null;
		});
	}
}
