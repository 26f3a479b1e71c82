package com.cms.common.ui.preferences;

import java.util.prefs.Preferences;

/**
 * Gives the client's {@link java.util.prefs.Preferences} nodes, all kept below one user node.
 */
public class PreferencesManager {

	/** Path of the client's root node below the user root. */
	private static final String ROOT_PATH = "com/cms/client";

	private PreferencesManager() {
	}

	/**
	 * @param node a relative node path such as "settings" or "core/login"
	 * @return the node, created if it does not exist yet
	 */
	public static Preferences getPreferences(String node) {
		// Resolved from the user root on every call, and missing nodes on the way are created;
		// e.g. "core/login" gives com/cms/client/core/login.
		return Preferences.userRoot().node(ROOT_PATH).node(node);
	}
}
