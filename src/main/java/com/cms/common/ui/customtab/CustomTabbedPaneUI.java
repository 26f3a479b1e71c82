package com.cms.common.ui.customtab;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tabbed-pane UI for tabs described by {@link CustomTabDescriptor}s; it paints like the basic UI.
 */
public class CustomTabbedPaneUI extends BasicTabbedPaneUI {

	/**
	 * Adds nothing to BasicTabbedPaneUI, so tabs paint as in the basic UI.
	 */
	public CustomTabbedPaneUI() {
		super();
	}
}
