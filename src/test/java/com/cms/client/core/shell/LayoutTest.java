/*
 * Ordered tests work against the logged-in shell's perspective manager. Layouts are XML files
 * under "Sample Business Suite CFG" in the user's home. Test 1 docks the menu view, saves the
 * layout as "Mine" through the configuration tree, resets and loads it back. It then reads it with
 * a fresh manager to stand for a restart. Test 2 creates, renames and deletes layouts and expects
 * Default to survive a delete. Tests 3 and 4 feed the dialog and tree empty selections, foreign
 * drops and an unsaved group. Test 5 checks that installing a provider twice leaves its Default
 * file untouched. The AfterAll step removes "Mine", which test 1 leaves behind.
 */
package com.cms.client.core.shell;

import static com.cms.client.ClientTestSupport.button;
import static com.cms.client.ClientTestSupport.find;
import static com.cms.client.ClientTestSupport.onEdt;
import static com.cms.client.ClientTestSupport.waitFor;
import static com.cms.client.ClientTestSupport.waitUntil;
import static com.cms.client.core.shell.ShellSession.clickLater;
import static com.cms.client.ClientTestSupport.menuItem;
import static com.cms.client.core.shell.ShellSession.showing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cms.client.core.perspectiveapi.DockingDesktopWithState;
import com.cms.client.core.perspectiveapi.PerspectiveManager;
import com.cms.client.core.perspectiveapi.PerspectivesGroup;
import com.cms.client.core.perspectiveapi.ui.ExtendedTree;
import com.cms.client.core.shell.view.PerspectiveViewManager;
import com.cms.common.ui.ViewDescriptor;
import com.cms.plugin.DefaultPlugin;
import com.vlsolutions.swing.docking.DockableState;
import com.vlsolutions.swing.docking.DockingDesktop;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Job 9: layouts are saved, loaded, renamed and deleted, Reset Layouts restores Default. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LayoutTest {

	private static final String APP = "Sample Business Suite";
	/**
	 * The layout folder; each group's layouts live in a subfolder named after the group, for
	 * example APP + "/Default.xml".
	 */
	private static final File CFG = new File(System.getProperty("user.home"), APP + " CFG");

	@BeforeAll
	static void firstStart() throws Exception {
		// startServer (through loggedIn) clears the layout folder first
		ShellSession.loggedIn();
		// Because the folder was cleared first, Default.xml appearing marks the end of the shell's
		// first start.
		waitUntil(() -> new File(CFG, APP + "/Default.xml").exists());
	}

	@Test
	@Order(1)
	void layoutSavedUnderNewNameLoadsBackAndSurvivesRestart() throws Exception {
		// The menu view is auto-hidden in Default, so docking it gives a layout that differs from
		// Default.
		assertEquals(DockableState.Location.HIDDEN, onEdt(LayoutTest::location));
		onEdt(() -> {
			desktop().setAutoHide(menu().getDockable(), false);
			return null;
		});
		assertEquals(DockableState.Location.DOCKED, onEdt(LayoutTest::location));

		clickLater("Layout Configuration...");
		ExtendedTree tree = showing(ExtendedTree.class);
		// Row 0 is the tree's first row; its context menu offers "Save as New".
		contextMenu(tree, 0, "Save as New");
		JOptionPane input = showing(JOptionPane.class);
		onEdt(() -> {
			// The text field is searched only inside the input pane, because other text fields are
			// also on screen.
			find(JTextField.class, f -> SwingUtilities.isDescendingFrom(f, input)).setText("Mine");
			button("OK").doClick();
			return null;
		});
		// The saved file and a fourth tree row must both appear; row 3 is then expected to be
		// "Mine".
		waitUntil(() -> new File(CFG, APP + "/Mine.xml").exists() && tree.getRowCount() == 4);
		assertEquals("Mine", String.valueOf(tree.getPathForRow(3).getLastPathComponent()));

		onEdt(() -> {
			menuItem("Reset Layouts").doClick();
			return null;
		});
		// Reset Layouts hides the menu again, so the DOCKED state waited for below can only come
		// from loading "Mine".
		assertEquals(DockableState.Location.HIDDEN, onEdt(LayoutTest::location));
		contextMenu(tree, 3, "Load Selected");
		// The menu item is clicked later through contextMenu, so the load is waited for, not
		// asserted at once.
		waitUntil(() -> location() == DockableState.Location.DOCKED);

		manager().saveState();
		// A new desktop and manager read the saved files from scratch, so finding "Mine" proves it
		// was persisted.
		DockingDesktopWithState again = new DockingDesktopWithState(APP);
		new PerspectiveManager(APP).initState(new PerspectivesGroup[] { again.getPerspectivesGroup() });
		assertTrue(again.getPerspectivesGroup().getPerspectives().containsKey("Mine"));
	}

	/** Rename and delete through the perspective manager. */
	@Test
	@Order(2)
	void managerRenamesAndDeletes() throws Exception {
		PerspectiveManager pm = manager();
		PerspectivesGroup main = pm.getModuleConfigs().get(APP);
		onEdt(() -> {
			pm.createNewStates("A");
			pm.renameState("A", "B");
			// A rename must drop both the old map key and the old file.
			assertFalse(main.getPerspectives().containsKey("A") || new File(CFG, APP + "/A.xml").exists());
			assertTrue(main.getPerspectives().containsKey("B") && new File(CFG, APP + "/B.xml").exists());
			// Deleting Default is expected to be refused: both its map entry and its file are
			// checked below.
			pm.deleteState("B");
			pm.deleteState("Default");
			return null;
		});
		assertFalse(main.getPerspectives().containsKey("B") || new File(CFG, APP + "/B.xml").exists());
		assertTrue(main.getPerspectives().containsKey("Default") && new File(CFG, APP + "/Default.xml").exists());
	}

	/** Clearing the module tree's or the table's selection leaves the dialog working. */
	@Test
	@Order(3)
	void configDialogTakesAnEmptySelection() throws Exception {
		clickLater("Layout Configuration...");
		JTable table = waitFor(() -> find(JTable.class, t -> t.isShowing() && "PerspectivesConfigDialog.table".equals(t.getName())));
		onEdt(() -> {
			JTree modules = find(JTree.class, t -> "PerspectivesConfigDialog.moduleTree".equals(t.getName()));
			// Selecting and then clearing a row gives the module tree an empty selection.
			modules.setSelectionRow(0);
			modules.clearSelection();
			Rectangle r = table.getCellRect(0, 0, true);
			// A plain press and then a control press on cell (0,0), 5 pixels inside its bounds;
			// the control press can toggle off the row the plain press chose, so no row is
			// expected to stay selected.
			for (int mask : new int[] { 0, InputEvent.CTRL_DOWN_MASK }) {
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						mask | InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
			}
			return null;
		});
		assertEquals(-1, table.getSelectedRow());
	}

	/** A drop that no drag of the tree started moves nothing; a group with no folder clears. */
	@Test
	@Order(4)
	void foreignDropAndEmptyGroup() throws Exception {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
		root.add(new DefaultMutableTreeNode("A"));
		// A tree built outside the dialog, with one child under its root, receives a drag-over and
		// a drop that no drag of its own started.
		ExtendedTree tree = onEdt(() -> new ExtendedTree(root));
		onEdt(() -> {
			DropTargetContext c = tree.getDropTarget().getDropTargetContext();
			tree.dragOver(new DropTargetDragEvent(c, new Point(1, 1), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE));
			tree.drop(new DropTargetDropEvent(c, new Point(1, 1), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE));
			return null;
		});
		// The single child is still there, so the foreign drop moved nothing.
		assertEquals(1, root.getChildCount());
		// "Never Saved" has no folder on disk; clearing its layouts is expected to return without
		// an exception.
		new PerspectivesGroup(new DockingDesktop(), "Never Saved").clearAllPerspectives(manager());
	}

	/** A provider installed again keeps the Default its views were built with. */
	@Test
	@Order(5)
	void reinstalledProviderKeepsDefault() throws Exception {
		// A plug-in with state and two views, one in the main area and one on the west side.
		DefaultPlugin plugin = new DefaultPlugin() {
			public boolean hasState() {
				return true;
			}

			public ViewDescriptor[] getViewDescriptors() {
				return new ViewDescriptor[] { new ViewDescriptor("main", "Main", new JLabel("main"), ViewDescriptor.LOCATION_MAIN),
						new ViewDescriptor("side", "Side", new JLabel("side"), ViewDescriptor.LOCATION_WEST) };
			}
		};
		// The provider's Default layout is stored under a folder named by the plug-in's id.
		File file = new File(CFG, plugin.getId() + "/Default.xml");
		String built = onEdt(() -> {
			new JFrame().add(plugin.getContainer());
			ClientShell.getInstance().getViewManager().installShellProvider(plugin);
			// The file is read right after the first install, as the reference content.
			return ShellSession.read(file);
		});
		onEdt(() -> {
			DockingDesktop d = (DockingDesktop) plugin.getMainComponent();
			// Un-hiding the second dockable changes the live layout; the file must still equal the
			// first content after the second install.
			d.setAutoHide(d.getDockables()[1].getDockable(), false);
			ClientShell.getInstance().getViewManager().installShellProvider(plugin);
			return null;
		});
		assertEquals(built, ShellSession.read(file));
	}

	@AfterAll
	static void cleanUp() throws Exception {
		// Removes the layout test 1 saved and writes the state, so the next run starts with only
		// Default.
		manager().deleteState("Mine");
		manager().saveState();
	}

	/** Right-clicks a row of the layout tree and clicks an item of its context menu. */
	private static void contextMenu(ExtendedTree tree, int row, String item) throws Exception {
		onEdt(() -> {
			Rectangle r = tree.getRowBounds(row);
			// A right-button click 5 pixels inside the row's bounds opens the tree's context menu.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON3));
			return null;
		});
		// The popup appears asynchronously, so the item is waited for by its text.
		JMenuItem menuItem = waitFor(() -> find(JMenuItem.class, i -> i.isShowing() && item.equals(i.getText())));
		// The click is queued so a modal dialog that the item opens, such as the name input, does
		// not block the test thread.
		SwingUtilities.invokeLater(menuItem::doClick);
	}

	private static PerspectiveManager manager() {
		return ((PerspectiveViewManager) ClientShell.getInstance().getViewManager()).getPerspectiveManager();
	}

	private static DockingDesktop desktop() {
		return (DockingDesktop) ClientShell.getInstance().getViewManager().getMainContentPane();
	}

	/**
	 * Returns null when no dockable has the key "menu"; location() would then fail with a
	 * NullPointerException.
	 */
	private static DockableState menu() {
		for (DockableState s : desktop().getDockables()) {
			if ("menu".equals(s.getDockable().getDockKey().getKey())) {
				return s;
			}
		}
		return null;
	}

	private static DockableState.Location location() {
		return menu().getLocation();
	}
}
