package com.cms.common.ui.component;

import javax.swing.JPasswordField;

/**
 * The client's password field.
 */
public class CmsPasswordField extends JPasswordField {

	/**
	 * Starts empty. getPassword returns the text as a char array.
	 */
	public CmsPasswordField() {
		super();
	}
}
