package com.cms.client.synth;

import javax.swing.PopupFactory;

/**
 * Popup factory of the client's painters. It makes popups the default way.
 */
public class SynthPopupFactory extends PopupFactory {

	/**
	 * Guarded by the class lock that install takes, so two callers never both replace the shared
	 * factory.
	 */
	private static boolean installed = false;

	/**
	 * Makes this factory the shared one; later calls do nothing.
	 */
	public static synchronized void install() {
		if (!installed) {
			PopupFactory.setSharedInstance(new SynthPopupFactory());
			installed = true;
		}
	}
}
