package com.cms.common.ui.preferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;

import com.cms.common.data.CodeValue;

/**
 * Remembers the last selection of a combo box in the preferences node of a class (below
 * "ui/") under a view key. {@link #load()} selects the remembered entry again.
 */
public class ComboBoxPreferences {

	private final JComboBox<?> comboBox;
	private Class<?> classForPreferences;
	private String viewPreferenceKey;
	private boolean loading;

	public ComboBoxPreferences(JComboBox<?> comboBox) {
		this.comboBox = comboBox;
		comboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Only selections are saved, not deselections. The loading flag stops load from
				// writing back the value it has just read.
				if (e.getStateChange() == ItemEvent.SELECTED && !loading) {
					save(e.getItem());
				}
			}
		});
	}

	public void setClassForPreferences(Class c) {
		this.classForPreferences = c;
	}

	public void setViewPreferenceKey(String key) {
		this.viewPreferenceKey = key;
	}

	/**
	 * @return the node holding the selection, or null while class or key are not set
	 */
	public Preferences getNode() {
		// Null until both class and key are set. Until then load and save do nothing.
		if (classForPreferences == null || viewPreferenceKey == null) {
			return null;
		}
		// One node per class, e.g. "ui/java.lang.String". Several boxes can share it under
		// different view keys.
		return PreferencesManager.getPreferences("ui/" + classForPreferences.getName());
	}

	/**
	 * @return the remembered code, or null
	 */
	public String getStoredSelection() {
		Preferences node = getNode();
		return node == null ? null : node.get(viewPreferenceKey, null);
	}

	/**
	 * Selects the remembered entry again, if one is remembered.
	 */
	public void load() {
		String code = getStoredSelection();
		if (code == null) {
			return;
		}
		loading = true;
		try {
			// Only the code is stored, so a CodeValue is built with the code as both arguments.
			// ChainedComboBox matches it by code and waits if it is not listed yet.
			comboBox.setSelectedItem(new CodeValue(code, code));
		} finally {
			// Reset in finally, so a failing selection does not block later saves.
			loading = false;
		}
	}

	private void save(Object item) {
		Preferences node = getNode();
		if (node == null || item == null) {
			return;
		}
		String code = item instanceof CodeValue ? ((CodeValue) item).getCode() : item.toString();
		// Preferences.put rejects a null value, so an item with a null code is not saved.
		if (code != null) {
			node.put(viewPreferenceKey, code);
		}
	}
}
