/*
 * Ordered tests share the shell that test 1 stores in a static field, so test 1 must run first.
 * They check that modules appear in the menu and tool bar. A module opens as a second tab with its
 * own menu, tool bar buttons, status messages and mode. Leaving its tab removes them, and
 * returning restores them. The tab closes through its close region and through File. A licence
 * must be accepted before ExampleTaskController opens. StatusPlugin is then driven through each
 * status, with the tab's status read through reflection.
 */
package com.cms.client.core.shell;

import static com.cms.client.ClientTestSupport.button;
import static com.cms.client.ClientTestSupport.find;
import static com.cms.client.ClientTestSupport.findIn;
import static com.cms.client.ClientTestSupport.onEdt;
import static com.cms.client.ClientTestSupport.showsText;
import static com.cms.client.ClientTestSupport.statusText;
import static com.cms.client.ClientTestSupport.waitUntil;
import static com.cms.client.core.shell.ShellSession.clickLater;
import static com.cms.client.ClientTestSupport.menuItem;
import static com.cms.client.core.shell.ShellSession.screenText;
import static com.cms.client.core.shell.ShellSession.showing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cms.client.core.ui.LicenseAgreementDialog;
import com.cms.common.ui.ProgressPanel;
import com.cms.common.ui.customtab.CustomTabDescriptor;
import com.cms.common.ui.preferences.PreferencesBasePanel;
import com.cms.plugin.DefaultPlugin;
import com.cms.plugin.IPlugin;
import com.cms.plugin.state.STATUS;
import com.vlsolutions.swing.docking.AutoHideButton;
import com.vlsolutions.swing.docking.DockingDesktop;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Map;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Job 4: modules in tabs with their menus, tool bar, messages, mode and help; the licence; closing; the status rules. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ModulesTest {

	/**
	 * The module whose tab brings "Example Menu" and the Google and Java tool bar actions.
	 */
	private static final String COMPLEX = "ExampleTaskControllerComplex";
	private static ClientShell shell;

	/** A plain plug-in for the status rules, with a preferences panel. */
	public static class StatusPlugin extends DefaultPlugin {
		/**
		 * Set by the constructor, so the test can reach the instance that installModule creates
		 * from the class name.
		 */
		static StatusPlugin last;
		/**
		 * Set only by the preferences panel's store, to show that OK stored it.
		 */
		boolean stored;
		final PreferencesBasePanel prefs = new PreferencesBasePanel() {
			@Override
			public void store() {
				stored = true;
			}
		};

		public StatusPlugin() {
			super("Status Plugin", null, null);
			prefs.add(new JLabel("Status plugin settings"));
			last = this;
		}

		@Override
		public PreferencesBasePanel getPreferencesPanel() {
			return prefs;
		}
	}

	@Test
	@Order(1)
	void applicationsAndToolBarListTheModules() throws Exception {
		shell = ShellSession.loggedIn();
		assertTrue(screenText().contains("Main Menu"));
		// Each module must have both an Applications menu item and a tool bar button.
		String[] modules = { "CMS Screen", COMPLEX, "ExampleTaskController", "Client Utilities" };
		onEdt(() -> {
			for (String m : modules) {
				assertTrue(menuItem(m) != null, m);
				assertTrue(toolButton(m) != null, m);
			}
			assertTrue(menuItem("Dashboards") != null);
			return null;
		});
	}

	@Test
	@Order(2)
	void complexModuleBringsMenuToolBarMessagesModeAndHelp() throws Exception {
		clickLater(COMPLEX);
		// Two tabs are the screen tab plus the newly opened module.
		waitUntil(() -> tabs().getTabCount() == 2 && menu("Example Menu") != null && toolButton("-> Google Site") != null);
		assertEquals(COMPLEX, shell.getActiveShellProvider().getTitle());

		onEdt(() -> {
			menuItem("-> Java Site").doClick();
			return null;
		});
		// The status bar text starts with the module's message and ends with its mode after "| ".
		waitUntil(() -> statusText().startsWith("Browsing java.sun.com") && statusText().endsWith("| JAVA"));
		// The help browser (its tab brought to the front) is in the menu view, which expands from its
		// button at the left edge. The outside page itself cannot be loaded here.
		onEdt(() -> {
			// The menu view's auto-hide button is found by its key name "Menu"; clicking it
			// expands the view holding the help browser.
			AutoHideButton menuButton = find(AutoHideButton.class, b -> "Menu".equals(b.getKey().getName()));
			menuButton.dispatchEvent(new MouseEvent(menuButton, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					5, 5, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		waitUntil(() -> shell.getViewManager().getActiveHelp().isShowing());

		onEdt(() -> {
			toolButton("-> Google Site").doClick();
			return null;
		});
		waitUntil(() -> statusText().startsWith("Browsing www.google.com") && statusText().endsWith("| GOOGLE"));

		// Another tab takes the menu and tool bar away; coming back brings them again.
		onEdt(() -> {
			// Index 0 is the first tab, before the module's tab at index 1.
			tabs().setSelectedIndex(0);
			return null;
		});
		waitUntil(() -> menu("Example Menu") == null && toolButton("-> Google Site") == null);
		onEdt(() -> {
			tabs().setSelectedIndex(1);
			return null;
		});
		// Returning to the module restores its menu, and the status still ends with the last mode,
		// GOOGLE.
		waitUntil(() -> menu("Example Menu") != null && statusText().endsWith("| GOOGLE"));
	}

	@Test
	@Order(3)
	void closeRegionAndFileCloseRemoveTheTabAndItsMenu() throws Exception {
		onEdt(() -> {
			JTabbedPane tabs = tabs();
			Rectangle r = tabs.getBoundsAt(tabs.getSelectedIndex());
			// A release 22 pixels from the right and 12 from the bottom of the selected tab falls
			// in its close region.
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
					r.x + r.width - 22, r.y + r.height - 12, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		waitUntil(() -> tabs().getTabCount() == 1 && menu("Example Menu") == null && toolButton("-> Google Site") == null);

		clickLater(COMPLEX);
		waitUntil(() -> tabs().getTabCount() == 2 && menu("Example Menu") != null);
		onEdt(() -> {
			// The same close through the File menu item named after the module.
			menuItem("Close " + COMPLEX).doClick();
			return null;
		});
		waitUntil(() -> tabs().getTabCount() == 1 && menu("Example Menu") == null);
	}

	@Test
	@Order(4)
	void licenceComesFirst() throws Exception {
		clickLater("ExampleTaskController");
		showing(LicenseAgreementDialog.class);
		onEdt(() -> {
			button("No").doClick();
			return null;
		});
		waitUntil(() -> find(LicenseAgreementDialog.class, Component::isShowing) == null);
		// A refused licence leaves nothing new to wait for, so the test pauses before checking
		// that no tab was added.
		Thread.sleep(500);
		assertEquals(1, (int) onEdt(() -> tabs().getTabCount()));

		clickLater("ExampleTaskController");
		showing(LicenseAgreementDialog.class);
		onEdt(() -> {
			button("Yes").doClick();
			return null;
		});
		waitUntil(() -> tabs().getTabCount() == 2 && "ExampleTaskController".equals(shell.getActiveShellProvider().getTitle()));
		onEdt(() -> {
			menuItem("Close ExampleTaskController").doClick();
			return null;
		});
		waitUntil(() -> tabs().getTabCount() == 1);
	}

	@Test
	@Order(5)
	void statusRules() throws Exception {
		onEdt(() -> {
			// The module is installed by class name, which creates a new StatusPlugin and so sets
			// last.
			shell.installModule(new ModuleConfiguration(StatusPlugin.class.getName(), "N"));
			return null;
		});
		StatusPlugin plugin = StatusPlugin.last;
		waitUntil(() -> menuItem("Status Plugin") != null);
		// The shell's menu bar is a ProgressPanel, which holds the progress bar checked below.
		ProgressPanel progress = (ProgressPanel) shell.getJMenuBar();

		// STARTED adds the tab; LOADED builds the views into the container and marks the tab idle.
		onEdt(() -> {
			plugin.start();
			return null;
		});
		JTabbedPane tabs = tabs();
		int index = onEdt(() -> tabs.indexOfComponent(plugin.getContainer()));
		// Above 0, since tab 0 is the screen tab.
		assertTrue(index > 0);
		assertTrue(plugin.getMainComponent() instanceof DockingDesktop);
		// The main component must lie inside the plug-in's container, which the tab holds.
		assertTrue(SwingUtilities.isDescendingFrom(plugin.getMainComponent(), plugin.getContainer()));
		assertEquals(CustomTabDescriptor.TABSTATUS_IDLE, tabStatus(plugin));

		// The active plug-in's preferences panel shows in Plugin Preferences; OK stores it.
		clickLater("Status Plugin Preferences");
		// The panel shows only while Status Plugin is the active plug-in.
		waitUntil(() -> plugin.prefs.isShowing() && showsText("Status plugin settings"));
		onEdt(() -> {
			button("OK").doClick();
			return null;
		});
		// OK must both call store and close the panel.
		waitUntil(() -> plugin.stored && !plugin.prefs.isShowing());

		// BUSY and IDLE mark the tab and show or hide the progress bar.
		onEdt(() -> {
			plugin.setStatus(STATUS.BUSY);
			return null;
		});
		assertEquals(CustomTabDescriptor.TABSTATUS_BUSY, tabStatus(plugin));
		// BUSY makes the progress bar in the menu bar visible; IDLE below hides it.
		assertTrue(onEdt(() -> findIn(progress, JProgressBar.class).isVisible()));
		onEdt(() -> {
			plugin.setStatus(STATUS.IDLE);
			return null;
		});
		assertEquals(CustomTabDescriptor.TABSTATUS_IDLE, tabStatus(plugin));
		assertTrue(!onEdt(() -> findIn(progress, JProgressBar.class).isVisible()));

		// A singleton started again is found by its tab title and not added twice.
		onEdt(() -> {
			plugin.start();
			return null;
		});
		// Starting again must leave the tab at the same index and the count at index + 1.
		assertEquals(index, (int) onEdt(() -> tabs.indexOfTab("Status Plugin")));
		assertEquals(index + 1, (int) onEdt(tabs::getTabCount));

		// CLOSED removes the tab.
		onEdt(() -> {
			plugin.exit();
			return null;
		});
		assertEquals(-1, (int) onEdt(() -> tabs.indexOfComponent(plugin.getContainer())));
		// The count drops back to index, so exit removed exactly this tab.
		assertEquals(index, (int) onEdt(tabs::getTabCount));
	}

	private static JTabbedPane tabs() {
		// The package-visible tab pane that holds one tab per open module.
		return shell.applicationContainer;
	}

	private static JMenu menu(String text) {
		// getMenu returns null for a menu bar component that is not a JMenu, so nulls are skipped.
		for (int i = 0; i < shell.getJMenuBar().getMenuCount(); i++) {
			JMenu m = shell.getJMenuBar().getMenu(i);
			if (m != null && text.equals(m.getText())) {
				return m;
			}
		}
		return null;
	}

	/** A showing tool bar button by its action's name. */
	private static AbstractButton toolButton(String name) {
		// Only showing buttons count, so a button whose tab is not selected is not found.
		return find(AbstractButton.class, b -> b.isShowing() && b.getAction() != null
				&& name.equals(b.getAction().getValue(Action.NAME)));
	}

	@SuppressWarnings("unchecked")
	private static int tabStatus(IPlugin plugin) throws Exception {
		// The private map of tab descriptors is keyed by plug-in id; a plug-in with no tab gives
		// null and a NullPointerException.
		Field f = ClientShell.class.getDeclaredField("tabDescriptors");
		f.setAccessible(true);
		return ((Map<String, CustomTabDescriptor>) f.get(shell)).get(plugin.getId()).getCurrentStatus();
	}
}
