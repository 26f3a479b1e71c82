/*
 * Stand-in for the green-screen (terminal emulator) plug-in of another product: builds screen requests.
 * Only what the client calls, and what that needs.
 */
package com.cms.plugin.jgo2.requests;

/**
 * Builds the payloads of screen requests (wrapped by the caller in a WriteableRequest).
 */
public class JGo2RequestBuilder {

	private JGo2RequestBuilder() {
	}

	/**
	 * @return Page Up: back to the main menu
	 */
	public static Object pageUp() {
		return new ScreenRequest(ScreenRequest.AID_PAGEUP, null);
	}

	/**
	 * @param command the command line text
	 * @return Enter with the command line
	 */
	public static Object enter(String command) {
		return new ScreenRequest(ScreenRequest.AID_ENTER, command);
	}

	/**
	 * @return a request for the current screen, unchanged
	 */
	public static Object refresh() {
		return new ScreenRequest(ScreenRequest.AID_REFRESH, null);
	}
}
