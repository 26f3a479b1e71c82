package com.cms.client.core.shell;

import static com.cms.client.ClientTestSupport.findIn;
import static com.cms.client.ClientTestSupport.onEdt;
import static com.cms.client.ClientTestSupport.showsText;
import static com.cms.client.ClientTestSupport.waitFor;
import static com.cms.client.ClientTestSupport.waitUntil;
import static com.cms.client.ClientTestSupport.menuItem;
import static com.cms.client.core.shell.ShellSession.read;
import static com.cms.client.core.shell.ShellSession.showing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cms.client.core.ui.AboutPanel;
import com.cms.plugin.help.HelpBrowser;
import java.io.File;
import javax.swing.JEditorPane;
import org.junit.jupiter.api.Test;

/** Job 10: help URLs go to the launcher, active help shows in the menu view, About shows the details. */
class HelpAboutTest {

	@Test
	void helpAndAbout() throws Exception {
		ClientShell shell = ShellSession.loggedIn();
		String base = "http://localhost:" + ShellSession.server.getHttpPort() + "/";

		// This desktop cannot browse: the launcher refuses the URL it is handed, and the shell logs it.
		onEdt(() -> {
			menuItem("Getting Started").doClick();
			menuItem("PDF Help").doClick();
			return null;
		});
		String handed = "cannot open a browser for " + base + "Documentation/PDF/GettingAroundCMS.pdf";
		waitFor(() -> read(new File(System.getProperty("user.home"), "cms-client.log")).split(handed, -1).length > 2);

		onEdt(() -> {
			shell.getMainJgoController().getHelpSystem().requestActiveHelp("GreenScreen");
			return null;
		});
		HelpBrowser help = shell.getViewManager().getActiveHelp();
		JEditorPane page = onEdt(() -> findIn(help, JEditorPane.class));
		// The page loads on its own thread: a read while it is being filled counts as not yet there.
		waitUntil(() -> {
			try {
				return page.getText().contains("Type a command");
			} catch (IndexOutOfBoundsException stillLoading) {
				return false;
			}
		});
		assertEquals(base + "Documentation/HTML/GreenScreen.html", page.getPage().toString());

		onEdt(() -> {
			menuItem("About").doClick();
			return null;
		});
		showing(AboutPanel.class);
		waitUntil(() -> showsText("Server Java version: " + System.getProperty("java.vendor") + "-"
				+ System.getProperty("java.version")));
		assertTrue(onEdt(() -> showsText("A newer client (") && showsText(") is available on the server.")
				&& showsText("Connected to: localhost")));
	}
}
