/*
 * Runs three ordered checks on one logged-in shell. The first test starts the shell, and the next
 * two reuse it through ShellSession.server and the open client. The connection test from Client
 * Utilities must finish with its progress bar at 1000 and two labels reading 1000. Dashboards must
 * report that it cannot open the server's dashboards address, and Print CMS Screen must log the
 * missing print service. Assumptions skip the last two unless the machine cannot browse or has no
 * printers. Both of those look for their outcome in the client log in the user's home folder.
 */
package com.cms.client.core.shell;

import static com.cms.client.ClientTestSupport.button;
import static com.cms.client.ClientTestSupport.findAll;
import static com.cms.client.ClientTestSupport.onEdt;
import static com.cms.client.ClientTestSupport.showsText;
import static com.cms.client.ClientTestSupport.waitFor;
import static com.cms.client.ClientTestSupport.waitUntil;
import static com.cms.client.core.shell.ShellSession.clickLater;
import static com.cms.client.core.shell.ShellSession.read;
import static com.cms.client.core.shell.ShellSession.showing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.cms.client.module.utilities.ui.ConnectionTestPanel;
import java.awt.Desktop;
import java.io.File;
import javax.print.PrintServiceLookup;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 5, 11 and 12: the connection test, the dashboards entry and Print CMS Screen. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UtilitiesDashboardsPrintTest {

	/**
	 * The client log that the second and third tests poll until their expected line appears.
	 */
	private static final File LOG = new File(System.getProperty("user.home"), "cms-client.log");

	@Test
	@Order(1)
	void connectionTestCountsAThousandAnswersAndShowsTheTime() throws Exception {
		ShellSession.loggedIn();
		clickLater("Client Utilities");
		ConnectionTestPanel panel = showing(ConnectionTestPanel.class);
		onEdt(() -> {
			button("Run").doClick();
			return null;
		});
		waitUntil(() -> showsText("Test Completed in "));
		onEdt(() -> {
			// findAll is limited to components inside this panel, so progress bars elsewhere in
			// the shell do not count. get(0) is the first such bar.
			JProgressBar bar = findAll(JProgressBar.class, b -> SwingUtilities.isDescendingFrom(b, panel)).get(0);
			assertEquals(1000, bar.getValue());
			assertEquals(2, findAll(JLabel.class, l -> SwingUtilities.isDescendingFrom(l, panel) && "1000".equals(l.getText())).size());
			button("Close").doClick();
			return null;
		});
	}

	/** This desktop cannot browse: the launcher refuses the dashboards URL, and the shell says so. */
	@Test
	@Order(2)
	void dashboardsEntryHandsItsUrlToTheLauncher() throws Exception {
		assumeTrue(!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		String url = "http://localhost:" + ShellSession.server.getHttpPort() + "/dashboards";
		clickLater("Dashboards");
		waitUntil(() -> showsText("Please check the address:  " + url));
		onEdt(() -> {
			button("OK").doClick();
			return null;
		});
		waitFor(() -> read(LOG).contains("IO Exception opening dashboards (" + url + ")"));
	}

	/** No printer here: the print job of the screen view fails for want of a print service. */
	@Test
	@Order(3)
	void printCmsScreenReachesThePrintJob() throws Exception {
		assumeTrue(PrintServiceLookup.lookupPrintServices(null, null).length == 0);
		// The log length before the click marks where this test's entries start, so
		// substring(before) ignores matching lines written earlier.
		int before = read(LOG).length();
		clickLater("Print CMS Screen");
		waitFor(() -> read(LOG).substring(before).contains("The screen was not printed: No print service found."));
	}
}
