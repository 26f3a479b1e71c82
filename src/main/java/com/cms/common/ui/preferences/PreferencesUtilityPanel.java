package com.cms.common.ui.preferences;

/**
 * The preferences dialog's "Utilities" page.
 */
public class PreferencesUtilityPanel extends PreferencesBasePanel {

	public PreferencesUtilityPanel() {
		super();
		// Title and component name are kept the same text.
		setTitle("Utilities");
		setName("Utilities");
	}
}
