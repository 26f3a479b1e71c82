package com.cms.common.ui.preferences;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.cms.common.ui.component.CmsButton;

/**
 * A page with one tool: a button that clears every preference the client has stored (settings,
 * host history, last login, remembered selections). The nodes stay; only their values go.
 */
public class PreferencesUtilityPanel extends PreferencesBasePanel {

	private static final Logger logger = LogManager.getLogger(PreferencesUtilityPanel.class);

	private final CmsButton clearButton = new CmsButton("Clear Stored Preferences");

	public PreferencesUtilityPanel() {
		super();
		setTitle("Utilities");
		setName("Utilities");
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		JLabel text = new JLabel("<html>Removes every preference the client has stored.<br>"
				+ "The defaults apply from the next start.</html>");
		text.setAlignmentX(LEFT_ALIGNMENT);
		add(text);

		clearButton.setName("PreferencesUtilityPanel.clear");
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int answer = JOptionPane.showConfirmDialog(PreferencesUtilityPanel.this,
						"Clear all stored preferences?", "Preferences", JOptionPane.YES_NO_OPTION);
				if (answer == JOptionPane.YES_OPTION) {
					try {
						clearAll();
					} catch (BackingStoreException ex) {
						logger.warn("Preferences could not be cleared", ex);
					}
				}
			}
		});
		JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 8));
		buttonRow.setOpaque(false);
		buttonRow.setAlignmentX(LEFT_ALIGNMENT);
		buttonRow.add(clearButton);
		add(buttonRow);
	}

	/**
	 * Clears every value below the client's root node and flushes it.
	 */
	public static void clearAll() throws BackingStoreException {
		Preferences root = PreferencesManager.getRoot();
		clear(root);
		root.flush();
	}

	private static void clear(Preferences node) throws BackingStoreException {
		node.clear();
		for (String child : node.childrenNames()) {
			clear(node.node(child));
		}
	}
}
