package com.cms.common.ui.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.cms.common.ui.ButtonBar;
import com.cms.common.ui.DialogPanel;
import com.cms.common.ui.component.CmsButton;

/**
 * The preferences dialog: one page per preferences panel, each with its icon, and OK and Cancel.
 * OK stores every page, Cancel (or closing the window) shows the stored values again.
 */
public class BasicPreferencesDialog extends JDialog {

	private static final Logger logger = LogManager.getLogger(BasicPreferencesDialog.class);

	private final List<PreferencesBasePanel> panels = new ArrayList<PreferencesBasePanel>();
	private final JTabbedPane pages = new JTabbedPane(JTabbedPane.LEFT);
	private final CmsButton okButton = new CmsButton("OK");
	private final CmsButton cancelButton = new CmsButton("Cancel");

	public BasicPreferencesDialog(JFrame owner) {
		// Modal, so setVisible(true) blocks the caller until OK or Cancel hides the dialog.
		super(owner, "Preferences", true);
		// Closing goes through the window listener below, so the window's close button acts as
		// Cancel and restores the stored values.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		DialogPanel content = new DialogPanel(false, true);
		content.setContentArea(pages);

		okButton.setName("BasicPreferencesDialog.ok");
		cancelButton.setName("BasicPreferencesDialog.cancel");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});

		ButtonBar bar = new ButtonBar(ButtonBar.ALIGN_RIGHT);
		bar.addButton(okButton);
		bar.addButton(cancelButton);
		bar.build();
		content.setButtonBar(bar);

		setContentPane(content);
		// Enter presses OK, which stores every page.
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Adds a page. Its title is the panel's title, else its name.
	 */
	public void addPreferencesPanel(Icon icon, PreferencesBasePanel panel) {
		// Without a title, the page falls back to the panel's component name. PreferencesPanel
		// sets both title and name.
		String title = panel.getTitle() != null ? panel.getTitle() : panel.getName();
		panels.add(panel);
		pages.addTab(title, icon, panel);
	}

	/**
	 * Stores every page and closes the dialog.
	 */
	public void ok() {
		for (PreferencesBasePanel panel : panels) {
			try {
				panel.store();
			} catch (BackingStoreException ex) {
				logger.warn("Preferences could not be stored", ex);
			}
		}
		// Hidden, not disposed, so the same dialog and its pages can be shown again.
		setVisible(false);
	}

	/**
	 * Shows the stored values on every page again and closes the dialog.
	 */
	public void cancel() {
		for (PreferencesBasePanel panel : panels) {
			// Every page reverts before the dialog hides.
			panel.cancel();
		}
		setVisible(false);
	}
}
