package com.cms.common.ui;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

/**
 * Swing helpers.
 */
public class Util {

	private Util() {
	}

	/**
	 * @return every component below the container, depth first, the container itself excluded
	 */
	public static Component[] getChildrenRecursive(Container c) {
		List<Component> all = new ArrayList<Component>();
		collect(c, all);
		// Pre-order: each child comes before its own children. A panel P holding label L inside
		// container C gives P, L.
		return all.toArray(new Component[all.size()]);
	}

	private static void collect(Container c, List<Component> all) {
		for (Component child : c.getComponents()) {
			all.add(child);
			// Every JComponent is a Container, so Swing components are searched too.
			if (child instanceof Container) {
				collect((Container) child, all);
			}
		}
	}
}
