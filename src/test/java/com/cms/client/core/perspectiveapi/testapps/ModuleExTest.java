/*
 * Builds a ModuleEx desktop with the key prefix "T" in an 800 by 500 frame, then records each
 * dockable's location by its dock key. It also checks that every docked dockable's component is
 * actually showing. After the frame is disposed it expects nine entries: the main component docked
 * and the eight others hidden.
 */
package com.cms.client.core.perspectiveapi.testapps;

import static com.cms.client.ClientTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vlsolutions.swing.docking.DockableState;
import java.awt.Color;
import java.util.Map;
import java.util.TreeMap;
import javax.swing.JFrame;
import org.junit.jupiter.api.Test;

/** ModuleEx docks its main component and hides its two left and six bottom dockables. */
class ModuleExTest {

	@Test
	void laysOutItsDockables() throws Exception {
		// A TreeMap keyed by dock key; the lambda fills it and the assertions read it after onEdt
		// returns.
		Map<String, DockableState.Location> states = new TreeMap<String, DockableState.Location>();
		onEdt(() -> {
			ModuleEx desktop = new ModuleEx("T", Color.ORANGE);
			JFrame frame = new JFrame("ModuleEx");
			frame.add(desktop);
			frame.setSize(800, 500);
			// The frame must be visible, or isShowing would be false even for a docked component.
			frame.setVisible(true);
			for (DockableState s : desktop.getDockables()) {
				states.put(s.getDockable().getDockKey().getKey(), s.getLocation());
				if (s.getLocation() == DockableState.Location.DOCKED) {
					assertTrue(s.getDockable().getComponent().isShowing());
				}
			}
			frame.dispose();
			return null;
		});
		// Nine is one main, two left and six bottom dockables; two dockables with the same key
		// would overwrite each other and lower the count.
		assertEquals(9, states.size());
		// Removing the main entry leaves only the eight keys checked below.
		assertEquals(DockableState.Location.DOCKED, states.remove("T - Main Component"));
		for (String key : new String[] { "T - Left 1", "T - Left 2", "T - Bottom 1", "T - Bottom 2", "T - Bottom 3",
				"T - Bottom 4", "T - Bottom 5", "T - Bottom 6" }) {
			// A key that was never put gives null and fails here; the key is passed as the message
			// so the failing dockable is named.
			assertEquals(DockableState.Location.HIDDEN, states.get(key), key);
		}
	}
}
