package com.cms.client.core.shell;

import static com.cms.client.ClientTestSupport.button;
import static com.cms.client.ClientTestSupport.find;
import static com.cms.client.ClientTestSupport.login;
import static com.cms.client.ClientTestSupport.menuItem;
import static com.cms.client.ClientTestSupport.onEdt;
import static com.cms.client.ClientTestSupport.startClient;
import static com.cms.client.ClientTestSupport.startServer;
import static com.cms.client.ClientTestSupport.statusText;
import static com.cms.client.ClientTestSupport.waitFor;
import static com.cms.client.ClientTestSupport.waitUntil;
import static com.cms.client.core.shell.ShellSession.clickLater;
import static com.cms.client.core.shell.ShellSession.read;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cms.server.CmsServer;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JMenu;
import org.junit.jupiter.api.Test;

/** Jobs 4, 6 and 12 when the server lists no green-screen module, so the shell has no main controller. */
class NoScreenModuleTest {

	@Test
	void messagesChangeDatabaseAndPrintWithoutTheScreenModule() throws Exception {
		CmsServer server = startServer();
		// drop JGORCH010, the first module of the sample data
		Field data = CmsServer.class.getDeclaredField("data");
		data.setAccessible(true);
		Method modules = data.getType().getDeclaredMethod("getModules");
		modules.setAccessible(true);
		((List<?>) modules.invoke(data.get(server))).remove(0);
		login(startClient(server), "DEMO", "demo123", "", "");
		waitUntil(() -> statusText().contains("DEMO") && ClientShell.getInstance().getJMenuBar().getMenu(0).isEnabled());
		assertNull(ClientShell.getInstance().getMainJgoController());

		// a module's status message, and the mode it sets next
		clickLater("ExampleTaskControllerComplex");
		waitFor(() -> find(JMenu.class, m -> "Example Menu".equals(m.getText())));
		onEdt(() -> {
			menuItem("-> Java Site").doClick();
			return null;
		});
		waitUntil(() -> statusText().startsWith("Browsing java.sun.com") && statusText().endsWith("| JAVA"));

		// with that tab open, the dialog opens
		clickLater("Change Database/Plant...");
		waitFor(() -> find(JDialog.class, d -> d.isShowing() && "Change Database/Plant".equals(d.getTitle())));
		onEdt(() -> {
			button("Cancel").doClick();
			return null;
		});

		// there is no screen to print, and no failure
		File log = new File(System.getProperty("user.home"), "cms-client.log");
		int before = read(log).length();
		clickLater("Print CMS Screen");
		onEdt(() -> null);
		assertFalse(read(log).substring(before).contains("Invalid action performed"));
		server.stop();
	}
}
