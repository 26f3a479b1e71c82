/*
 * Logs MULTI in on a started server and drives File > Change Database/Plant through three cases.
 * First, choosing another database and plant, which the server confirms on the green screen.
 * Second, leaving the database empty, which warns and keeps the dialog open. Third, an open module
 * that cannot reinitialize, which makes the shell refuse and name it. openDialog opens the modal
 * dialog and returns its two chained combo boxes once the database list has arrived, and edt,
 * codes and selected work on those boxes on the event thread.
 */
package com.cms.client.core.ui;

import static com.cms.client.ClientTestSupport.button;
import static com.cms.client.ClientTestSupport.find;
import static com.cms.client.ClientTestSupport.findAll;
import static com.cms.client.ClientTestSupport.login;
import static com.cms.client.ClientTestSupport.menuItem;
import static com.cms.client.ClientTestSupport.onEdt;
import static com.cms.client.ClientTestSupport.startClient;
import static com.cms.client.ClientTestSupport.startServer;
import static com.cms.client.ClientTestSupport.statusText;
import static com.cms.client.ClientTestSupport.waitFor;
import static com.cms.client.ClientTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cms.client.core.shell.ClientShell;
import com.cms.client.core.shell.ModuleConfiguration;
import com.cms.common.data.CodeValue;
import com.cms.common.ui.component.ChainedComboBox;
import com.cms.plugin.DefaultPlugin;
import com.cms.plugin.jgo2.JGo2TaskController;
import com.cms.plugin.jgo2.ui.GreenScreenView;
import com.cms.server.CmsServer;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.Test;

/** Job 6: File > Change Database/Plant against the server stand-in, as MULTI (two databases). */
class ChangeDatabasePlantTest {

	@Test
	void changesTheSessionsDatabaseAndPlant() throws Exception {
		CmsServer server = startServer();
		login(startClient(server), "MULTI", "multi123", "CMSPROD", "01");
		// The status bar shows host, user, database and plant, so this confirms the session starts
		// on CMSPROD plant 01.
		waitUntil(() -> statusText().contains("localhost MULTI CMSPROD 01"));
		waitUntil(() -> screenText().contains("CMSPROD"));

		// the server's list: both databases, each with its plants; the current session preselected
		List<ChainedComboBox> boxes = openDialog();
		ChainedComboBox db = boxes.get(0);
		ChainedComboBox plant = boxes.get(1);
		// Index 0 of the database list is an empty entry, shown as null, before the two databases.
		// This is why openDialog waits for three items, and why index 2 below is CMSTEST.
		assertEquals("[null, CMSPROD, CMSTEST]", onEdt(() -> codes(db)).toString());
		assertEquals("CMSPROD/01", onEdt(() -> selected(db) + "/" + selected(plant)));
		assertEquals("[01, 02]", onEdt(() -> codes(plant)).toString());

		// the plant list follows the chosen database
		edt(() -> db.setSelectedIndex(2));
		assertEquals("[T1, T2]", onEdt(() -> codes(plant)).toString());
		edt(() -> plant.setSelectedIndex(1));
		edt(() -> button("OK").doClick());

		// the server confirms on the screen
		waitUntil(() -> screenText().contains("Database changed to CMSTEST, plant changed to T2."));
		assertTrue(screenText().contains("Database . . . . :  CMSTEST"), screenText());

		// a missing choice warns and keeps the dialog open
		boxes = openDialog();
		ChainedComboBox db2 = boxes.get(0);
		ChainedComboBox plant2 = boxes.get(1);
		// Index 0 is the empty entry, after which the plant box holds no items.
		edt(() -> db2.setSelectedIndex(0));
		assertEquals(0, (int) onEdt(() -> plant2.getItemCount()));
		// OK is clicked with invokeLater rather than edt because it opens a modal warning, and a
		// click made through onEdt would not return while the warning is open.
		SwingUtilities.invokeLater(() -> button("OK").doClick());
		JOptionPane warning = waitFor(() -> find(JOptionPane.class, p -> p.isShowing()));
		assertEquals("Please select both a database and plant to continue.", warning.getMessage());
		edt(() -> {
			// Closing the warning returns to the dialog, which is still open. Cancel then closes
			// it, and the wait below confirms no combo box is showing.
			SwingUtilities.getWindowAncestor(warning).dispose();
			button("Cancel").doClick();
		});
		waitUntil(() -> find(ChainedComboBox.class, Component::isShowing) == null);

		// an open module that cannot reinitialize makes the shell refuse, naming it
		edt(() -> ClientShell.getInstance().installModule(new ModuleConfiguration(Pinned.class.getName(), "N")));
		JMenuItem start = waitFor(() -> menuItem("Pinned"));
		SwingUtilities.invokeLater(start::doClick);
		waitUntil(() -> Pinned.started);
		SwingUtilities.invokeLater(() -> menuItem("Change Database/Plant...").doClick());
		JOptionPane refusal = waitFor(() -> find(JOptionPane.class, p -> p.isShowing()));
		assertEquals("<HTML>To change the database/plant, the following applications must be closed:<UL><LI>Pinned</UL></HTML>",
				refusal.getMessage());
		server.stop();
	}

	/** A module that must be closed before the database or plant changes. */
	public static class Pinned extends DefaultPlugin {
		/**
		 * Written when start runs and read by the polling test thread, hence volatile.
		 */
		static volatile boolean started;

		public Pinned() {
			// The name Pinned is the menu item the test clicks and the entry the refusal message
			// lists.
			super("Pinned", null, null);
		}

		@Override
		public void start() {
			super.start();
			started = true;
		}

		@Override
		public boolean isReinitializable() {
			return false;
		}
	}

	/** Opens the dialog from the File menu (it is modal) and waits for the server's list. */
	private static List<ChainedComboBox> openDialog() throws Exception {
		SwingUtilities.invokeLater(() -> menuItem("Change Database/Plant...").doClick());
		waitFor(() -> find(JDialog.class, d -> d.isShowing() && "Change Database/Plant".equals(d.getTitle())));
		// Yields the boxes only once both are showing and the database box holds its three
		// entries, otherwise null.
		return waitFor(() -> {
			List<ChainedComboBox> boxes = findAll(ChainedComboBox.class, Component::isShowing);
			return boxes.size() == 2 && boxes.get(0).getItemCount() == 3 ? boxes : null;
		});
	}

	private static List<String> codes(ChainedComboBox box) {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < box.getItemCount(); i++) {
			// The empty first entry is kept as null, so the list reads like [null, CMSPROD,
			// CMSTEST].
			codes.add(box.getItemAt(i) == null ? null : ((CodeValue) box.getItemAt(i)).getCode());
		}
		return codes;
	}

	private static String selected(ChainedComboBox box) {
		return box.getSelectedItem() == null ? null : ((CodeValue) box.getSelectedItem()).getCode();
	}

	/**
	 * Same lookup as ShellSession.screenText, repeated because ShellSession is package-private in
	 * another package.
	 */
	static String screenText() {
		JGo2TaskController jgo = (JGo2TaskController) ClientShell.getInstance().getMainJgoController();
		return ((JTextComponent) ((GreenScreenView) jgo.getScreenManager().getCurrentView()).getGreenScreen()).getText();
	}

	/**
	 * Adapts a Runnable to onEdt, which takes a lambda that returns a value. MessengerTest reuses
	 * this helper.
	 */
	static void edt(Runnable r) throws Exception {
		onEdt(() -> {
			r.run();
			return null;
		});
	}
}
