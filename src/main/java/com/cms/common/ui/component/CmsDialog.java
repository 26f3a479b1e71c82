/*
 * A JDialog created either without an owner or owned by a given frame.
 */
package com.cms.common.ui.component;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * The client's dialog.
 */
public class CmsDialog extends JDialog {

	public CmsDialog() {
		super();
	}

	public CmsDialog(JFrame owner) {
		super(owner);
	}
}
