package com.cms.common.ui;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import com.cms.common.ui.preferences.PreferencesBasePanel;

/**
 * A page of check boxes, each bound to a boolean key of a preferences node.
 * <p>
 * {@link #build(Map)} makes one check box per entry: a String value is the box's label, an
 * {@link Action} value drives the box (its name is the label and it is fired when the box is
 * clicked, and once by build with the stored value). The map key is the preference key. Boxes
 * start with the stored values (false when none is stored); {@link #store()} writes the values
 * that changed and flushes the node, {@link #cancel()} shows the stored values again.
 */
public class PreferencesPanel extends PreferencesBasePanel {

	private final Preferences preferences;
	/**
	 * Insertion order, so store and cancel walk the boxes in the order build added them.
	 */
	private final Map<String, JCheckBox> boxes = new LinkedHashMap<String, JCheckBox>();

	/**
	 * @param title the page's title
	 * @param prefs the node the boxes are stored in
	 */
	public PreferencesPanel(String title, Preferences prefs) {
		super();
		setTitle(title);
		setName(title);
		this.preferences = prefs;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
	}

	/**
	 * Adds one check box per entry, in the map's order.
	 *
	 * @param items preference key to a label (String) or an {@link Action}
	 */
	public void build(Map<String, Object> items) {
		for (Map.Entry<String, Object> item : items.entrySet()) {
			String key = item.getKey();
			Object value = item.getValue();
			JCheckBox box;
			if (value instanceof Action) {
				box = new JCheckBox((Action) value);
			} else {
				box = new JCheckBox(String.valueOf(value));
			}
			box.setName(key);
			box.setOpaque(false);
			// A key with no stored value starts unselected.
			box.setSelected(preferences.getBoolean(key, false));
			boxes.put(key, box);
			add(box);
			// Fired only after the box is selected and added, so the action sees the stored value
			// through the event's source box.
			if (value instanceof Action) {
				((Action) value).actionPerformed(new ActionEvent(box, ActionEvent.ACTION_PERFORMED, key));
			}
		}
		revalidate();
	}

	/**
	 * Writes every box whose value differs from the stored one and flushes the node.
	 */
	@Override
	public void store() throws BackingStoreException {
		for (Map.Entry<String, JCheckBox> entry : boxes.entrySet()) {
			String key = entry.getKey();
			boolean selected = entry.getValue().isSelected();
			// Unchanged keys are not rewritten, and a key that is never written keeps reading as
			// false.
			if (preferences.getBoolean(key, false) != selected) {
				preferences.putBoolean(key, selected);
			}
		}
		// Flushed even when nothing changed. A BackingStoreException goes to the caller.
		preferences.flush();
	}

	/**
	 * Shows the stored values again. A box driven by an action is clicked back, so its action
	 * follows.
	 */
	@Override
	public void cancel() {
		for (Map.Entry<String, JCheckBox> entry : boxes.entrySet()) {
			JCheckBox box = entry.getValue();
			boolean stored = preferences.getBoolean(entry.getKey(), false);
			if (box.isSelected() != stored) {
				if (box.getAction() != null) {
					// doClick toggles the box and fires its action, so the action follows the
					// stored value. The values differ, so one click restores it.
					box.doClick(0);
				} else {
					box.setSelected(stored);
				}
			}
		}
	}
}
