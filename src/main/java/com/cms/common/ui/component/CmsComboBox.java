/*
 * A JComboBox of plain objects, created with Swing's default model or with one the caller
 * supplies.
 */
package com.cms.common.ui.component;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * The client's combo box.
 */
public class CmsComboBox extends JComboBox<Object> {

	public CmsComboBox() {
		super();
	}

	public CmsComboBox(ComboBoxModel<Object> model) {
		super(model);
	}
}
