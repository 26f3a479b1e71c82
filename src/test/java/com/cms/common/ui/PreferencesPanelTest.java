/*
 * Builds a PreferencesPanel over a fresh preferences node from a map whose values are either a
 * label string or an action. It then checks that cancel returns each check box to its stored
 * value, and runs the action again for a box whose state changes back.
 */
package com.cms.common.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PreferencesPanelTest {

	private Preferences node;

	@BeforeEach
	void createNode() {
		// The nanoTime suffix gives each test its own node, and removeNode deletes it afterwards,
		// so no test data stays in the user's preferences.
		node = Preferences.userRoot().node("com/cms/client/test/preferencespanel" + System.nanoTime());
	}

	@AfterEach
	void removeNode() throws Exception {
		node.removeNode();
	}

	@Test
	void cancelShowsTheStoredValuesAndClicksActionBoxesBack() throws Exception {
		// The stored values, both true, that cancel has to bring back.
		node.putBoolean("confirmexit", true);
		node.putBoolean("activecommandline", true);
		final boolean[] actionState = new boolean[1];
		// A LinkedHashMap keeps insertion order, so the boxes end up as components 0 and 1 in that
		// order.
		Map<String, Object> items = new LinkedHashMap<String, Object>();
		items.put("confirmexit", "Confirm exit");
		items.put("activecommandline", new AbstractAction("Active command line") {
			public void actionPerformed(ActionEvent e) {
				actionState[0] = ((JCheckBox) e.getSource()).isSelected();
			}
		});

		PreferencesPanel panel = new PreferencesPanel("General", node);
		panel.build(items);
		JCheckBox confirm = (JCheckBox) panel.getComponent(0);
		JCheckBox commandLine = (JCheckBox) panel.getComponent(1);
		// build has already run the action once, for the stored true value.
		assertTrue(actionState[0]);

		// setSelected fires no action event, while doClick does. So only the command-line box's
		// action sees the change to false.
		confirm.setSelected(false);
		commandLine.doClick(0);
		assertFalse(actionState[0]);
		panel.cancel();
		assertTrue(confirm.isSelected());
		assertTrue(commandLine.isSelected());
		// cancel clicked the command-line box back, which ran its action again with the box
		// selected.
		assertTrue(actionState[0]);
	}
}
