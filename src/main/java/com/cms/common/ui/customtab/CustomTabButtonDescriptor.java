package com.cms.common.ui.customtab;

import javax.swing.Action;

/**
 * A button shown on a custom tab, e.g. the close button; the action runs when it is clicked.
 */
public class CustomTabButtonDescriptor {

	private final Action action;

	public CustomTabButtonDescriptor(Action action) {
		this.action = action;
	}

	/**
	 * Returns the action given at construction, which may be null.
	 */
	public Action getAction() {
		return action;
	}
}
