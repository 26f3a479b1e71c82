package com.cms.client.core.shell.view;

import com.vlsolutions.swing.docking.DefaultDockableContainerFactory;

/**
 * The container factory of the shell's docking desktops.
 */
public class JGoDockableContainerFactory extends DefaultDockableContainerFactory {

	/**
	 * Behaves exactly as DefaultDockableContainerFactory; nothing is overridden.
	 */
	public JGoDockableContainerFactory() {
	}
}
