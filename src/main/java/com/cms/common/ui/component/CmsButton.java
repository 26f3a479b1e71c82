/*
 * A JButton built from plain text, or from an Action that supplies its label and behaviour.
 */
package com.cms.common.ui.component;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * The client's button.
 */
public class CmsButton extends JButton {

	public CmsButton(String text) {
		super(text);
	}

	public CmsButton(Action action) {
		super(action);
	}
}
