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
import com.vlsolutions.swing.docking.DockableState;
import com.vlsolutions.swing.docking.DockingDesktop;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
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
	private static final File CFG = new File(System.getProperty("user.home"), APP + " CFG");

	@BeforeAll
	static void firstStart() throws Exception {
		// startServer (through loggedIn) clears the layout folder first
		ShellSession.loggedIn();
		waitUntil(() -> new File(CFG, APP + "/Default.xml").exists());
	}

	@Test
	@Order(1)
	void layoutSavedUnderNewNameLoadsBackAndSurvivesRestart() throws Exception {
		assertEquals(DockableState.Location.HIDDEN, onEdt(LayoutTest::location));
		onEdt(() -> {
			desktop().setAutoHide(menu().getDockable(), false);
			return null;
		});
		assertEquals(DockableState.Location.DOCKED, onEdt(LayoutTest::location));

		clickLater("Layout Configuration...");
		ExtendedTree tree = showing(ExtendedTree.class);
		contextMenu(tree, 0, "Save as New");
		JOptionPane input = showing(JOptionPane.class);
		onEdt(() -> {
			find(JTextField.class, f -> SwingUtilities.isDescendingFrom(f, input)).setText("Mine");
			button("OK").doClick();
			return null;
		});
		waitUntil(() -> new File(CFG, APP + "/Mine.xml").exists() && tree.getRowCount() == 4);
		assertEquals("Mine", String.valueOf(tree.getPathForRow(3).getLastPathComponent()));

		onEdt(() -> {
			menuItem("Reset Layouts").doClick();
			return null;
		});
		assertEquals(DockableState.Location.HIDDEN, onEdt(LayoutTest::location));
		contextMenu(tree, 3, "Load Selected");
		waitUntil(() -> location() == DockableState.Location.DOCKED);

		manager().saveState();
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
			assertFalse(main.getPerspectives().containsKey("A") || new File(CFG, APP + "/A.xml").exists());
			assertTrue(main.getPerspectives().containsKey("B") && new File(CFG, APP + "/B.xml").exists());
			pm.deleteState("B");
			pm.deleteState("Default");
			return null;
		});
		assertFalse(main.getPerspectives().containsKey("B") || new File(CFG, APP + "/B.xml").exists());
		assertTrue(main.getPerspectives().containsKey("Default") && new File(CFG, APP + "/Default.xml").exists());
	}

	@AfterAll
	static void cleanUp() throws Exception {
		manager().deleteState("Mine");
		manager().saveState();
	}

	/** Right-clicks a row of the layout tree and clicks an item of its context menu. */
	private static void contextMenu(ExtendedTree tree, int row, String item) throws Exception {
		onEdt(() -> {
			Rectangle r = tree.getRowBounds(row);
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON3));
			return null;
		});
		JMenuItem menuItem = waitFor(() -> find(JMenuItem.class, i -> i.isShowing() && item.equals(i.getText())));
		SwingUtilities.invokeLater(menuItem::doClick);
	}

	private static PerspectiveManager manager() {
		return ((PerspectiveViewManager) ClientShell.getInstance().getViewManager()).getPerspectiveManager();
	}

	private static DockingDesktop desktop() {
		return (DockingDesktop) ClientShell.getInstance().getViewManager().getMainContentPane();
	}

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
