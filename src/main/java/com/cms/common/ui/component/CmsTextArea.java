package com.cms.common.ui.component;

import javax.swing.JTextArea;

/**
 * The client's text area.
 */
public class CmsTextArea extends JTextArea {

	/**
	 * Starts empty, with zero rows and columns, so the layout decides its size.
	 */
	public CmsTextArea() {
		super();
	}
}
