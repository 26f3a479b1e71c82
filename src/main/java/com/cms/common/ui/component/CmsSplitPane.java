package com.cms.common.ui.component;

import javax.swing.JSplitPane;

/**
 * The client's split pane.
 */
public class CmsSplitPane extends JSplitPane {

	/**
	 * Orientation must be HORIZONTAL_SPLIT or VERTICAL_SPLIT; any other value throws
	 * IllegalArgumentException.
	 */
	public CmsSplitPane(int orientation) {
		super(orientation);
	}
}
