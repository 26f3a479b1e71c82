package com.cms.common.ui.generic_selector;

/**
 * Pre-loads the definitions of the generic selectors. The client defines none, so there is nothing
 * to load.
 */
public class SelectorFactory {

	private SelectorFactory() {
	}

	/**
	 * Empty: there are no selector definitions, so calling it has no effect.
	 */
	public static void loadDescriptors() {
	}
}
