package com.cms.common.ui.component;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * The client's text field.
 */
public class CmsTextField extends JTextField {

	public CmsTextField() {
		super();
	}

	/**
	 * @param doc the document holding the text, e.g. a length-limited one
	 */
	public CmsTextField(Document doc) {
		// Null text keeps the document's content, and zero columns leaves the width to the layout.
		super(doc, null, 0);
	}
}
