package com.cms.common.ui.preferences;

import java.awt.Color;
import java.awt.Image;

/**
 * Application-wide look: the logo and the background colour of dialogs.
 */
public class UIPrefs {

	private static Image logo;
	private static final Color backgroundColor = Color.WHITE;

	private UIPrefs() {
	}

	/**
	 * Synchronized on the class so a logo set on one thread is seen by another; null until setLogo
	 * is called.
	 */
	public static synchronized Image getLogo() {
		return logo;
	}

	public static synchronized void setLogo(Image newLogo) {
		logo = newLogo;
	}

	public static Color getBackgroundColor() {
		return backgroundColor;
	}
}
