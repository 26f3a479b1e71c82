/*
 * Drives the General Preferences dialog end to end in a logged-in shell. toggleAll opens the
 * dialog from the menu, clicks the checkbox named by each key in KEYS and confirms with OK. The
 * first toggle switches every setting on, and the test then checks its effects: debug logging, the
 * hidden command line and the enhanced portal text. It also checks the stored Preferences values
 * and the prefs.xml file behind them. A second toggle switches the settings back off, and reset
 * removes the keys once all tests are done.
 */
package com.cms.client.core.shell;

import static com.cms.client.ClientTestSupport.button;
import static com.cms.client.ClientTestSupport.find;
import static com.cms.client.ClientTestSupport.onEdt;
import static com.cms.client.ClientTestSupport.waitUntil;
import static com.cms.client.core.shell.ShellSession.clickLater;
import static com.cms.client.core.shell.ShellSession.read;
import static com.cms.client.core.shell.ShellSession.screen;
import static com.cms.client.core.shell.ShellSession.screenText;
import static com.cms.client.core.shell.ShellSession.showing;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cms.common.ui.preferences.BasicPreferencesDialog;
import com.cms.common.ui.preferences.PreferencesManager;
import java.io.File;
import java.util.prefs.Preferences;
import javax.swing.JCheckBox;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** Job 8: each general preference is stored and reaches its effect. */
class PreferencesTest {

	/**
	 * Each string is both a checkbox name in the dialog and a key in the settings node, so
	 * renaming either side breaks the lookup in toggleAll and the stored-value checks.
	 */
	private static final String[] KEYS = { "crmportalmode", "enhancedlogging", "hideCommandLine", "confirmexit" };

	@Test
	void generalPreferencesAreStoredAndTakeEffect() throws Exception {
		ShellSession.loggedIn();
		assertTrue(screenText().contains("Enhanced portal  :  Off"));
		toggleAll();

		// waitUntil polls each effect, so a setting may be applied some time after toggleAll
		// returns.
		waitUntil(() -> configLocation().endsWith("debug4j2.xml") && LogManager.getRootLogger().isDebugEnabled());
		waitUntil(() -> !screen().getCommandLine().isShowing());
		waitUntil(() -> screenText().contains("Enhanced portal  :  On"));
		Preferences settings = PreferencesManager.getPreferences("settings");
		// Reads the file behind the preferences under the java.util.prefs.userRoot folder, so the
		// values are checked on disk as well as through the Preferences API.
		String stored = read(new File(System.getProperty("java.util.prefs.userRoot"), ".java/.userPrefs/com/cms/client/settings/prefs.xml"));
		for (String key : KEYS) {
			assertTrue(settings.getBoolean(key, false), key);
			assertTrue(stored.contains("<entry key=\"" + key + "\" value=\"true\"/>"), key);
		}
		LogManager.getLogger(PreferencesTest.class).debug("enhanced logging is on");
		assertTrue(read(new File(System.getProperty("user.home"), "cms-client.log")).contains("DEBUG PreferencesTest (MSI) - enhanced logging is on"));

		toggleAll();
		// The second toggle turns every key off again. Here confirmexit is checked through the
		// API, and the others through their visible effects.
		waitUntil(() -> configLocation().endsWith("/log4j2.xml") && !LogManager.getRootLogger().isDebugEnabled());
		waitUntil(() -> screen().getCommandLine().isShowing() && screenText().contains("Enhanced portal  :  Off"));
		assertFalse(settings.getBoolean("confirmexit", true));
	}

	private static void toggleAll() throws Exception {
		clickLater("General Preferences");
		BasicPreferencesDialog dialog = showing(BasicPreferencesDialog.class);
		onEdt(() -> {
			for (String key : KEYS) {
				find(JCheckBox.class, b -> key.equals(b.getName())).doClick();
			}
			button("OK").doClick();
			return null;
		});
		waitUntil(() -> !dialog.isShowing());
	}

	/**
	 * String.valueOf turns a null config location into "null", so the endsWith checks fail instead
	 * of throwing.
	 */
	private static String configLocation() {
		return String.valueOf(((LoggerContext) LogManager.getContext(false)).getConfigLocation());
	}

	/**
	 * Runs once after all tests. flush writes the removals to the backing store, so the next run
	 * starts with no stored values for these keys.
	 */
	@AfterAll
	static void reset() throws Exception {
		Preferences settings = PreferencesManager.getPreferences("settings");
		for (String key : KEYS) {
			settings.remove(key);
		}
		settings.flush();
	}
}
