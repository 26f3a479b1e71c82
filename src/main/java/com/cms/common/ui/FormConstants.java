package com.cms.common.ui;

import java.awt.Insets;

/**
 * Layout constants shared by forms.
 */
public class FormConstants {

	/** Insets of filler cells in a GridBagLayout. */
	public static final Insets FILLER_INSETS = new Insets(0, 0, 0, 0);

	private FormConstants() {
	}
}
