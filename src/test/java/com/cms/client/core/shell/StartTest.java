/*
 * Seeds the remembered login and host preferences, then starts the client without a server. On the
 * event thread it checks that the shell is showing with its title and every menu disabled, and
 * that the login panel is filled from the stored values. It then checks that Options >> reveals
 * the host, database and plant fields, and that an empty user ID is refused with a message.
 */
package com.cms.client.core.shell;

import static com.cms.client.ClientTestSupport.button;
import static com.cms.client.ClientTestSupport.onEdt;
import static com.cms.client.ClientTestSupport.showsText;
import static com.cms.client.ClientTestSupport.startClient;
import static com.cms.client.ClientTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cms.client.module.login.ui.LoginPanel;
import com.cms.common.ui.preferences.PreferencesManager;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;
import javax.swing.JMenuBar;
import org.junit.jupiter.api.Test;

/** Job 1: the shell and the login dialog appear; the remembered login fills the panel. */
class StartTest {

	@Test
	void startShowsDisabledShellAndLoginDialog() throws Exception {
		Preferences login = PreferencesManager.getPreferences("core/login");
		login.put("userId", "DEMO");
		login.put("database", "CMSTEST");
		login.put("plant", "T1");
		// These are the values the panel assertions below expect, so they are stored before
		// startClient runs.
		PreferencesManager.getPreferences("core/host").put("host", "localhost");
		// a local build file without the build type (taken before the main one while this JVM runs)
		Path build = Path.of("target/test-classes/com/cms/client/CMS-Client-Build.properties");
		Files.createDirectories(build.getParent());
		Files.write(build, Files.readAllLines(Path.of("src/main/resources/com/cms/client/CMS-Client-Build.properties"))
				.stream().filter(l -> !l.startsWith("clientType=")).collect(Collectors.toList()));
		// deleteOnExit removes the copy when this JVM ends, so later JVMs read the main build file
		// again.
		build.toFile().deleteOnExit();

		LoginPanel panel = startClient(null);

		onEdt(() -> {
			ClientShell shell = ClientShell.getInstance();
			assertEquals("Sample Business Suite", shell.getTitle());
			assertTrue(shell.isShowing());
			JMenuBar bar = shell.getJMenuBar();
			// JMenuBar.getMenu returns null for an entry that is not a JMenu, hence the null check
			// before each enabled assertion.
			for (int i = 0; i < bar.getMenuCount(); i++) {
				if (bar.getMenu(i) != null) {
					assertFalse(bar.getMenu(i).isEnabled(), bar.getMenu(i).getText());
				}
			}
			assertTrue(panel.getTxtUserId().isShowing() && panel.getTxtPassword().isShowing());
			assertEquals("DEMO", panel.getTxtUserId().getText());
			assertEquals("CMSTEST", panel.getTxtDatabase().getText());
			assertEquals("T1", panel.getTxtPlant().getText());
			assertEquals("localhost", panel.getCmbHost().getSelectedItem());
			assertTrue(button("Login") != null && button("Cancel") != null);
			// The host box starts hidden. The Options >> click expands the panel, and the wait
			// below sees the button turn into Options <<.
			assertFalse(panel.getCmbHost().isShowing());
			button("Options >>").doClick();
			return null;
		});
		waitUntil(() -> panel.getCmbHost().isShowing() && panel.getTxtDatabase().isShowing()
				&& panel.getTxtPlant().isShowing() && button("Options <<") != null);

		// With the user ID cleared, Login must show the validation message.
		onEdt(() -> {
			panel.getTxtUserId().setText("");
			panel.getBtnLogin().doClick();
			return null;
		});
		waitUntil(() -> showsText("Please enter a valid user ID."));
	}
}
