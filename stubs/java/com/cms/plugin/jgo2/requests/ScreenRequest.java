/*
 * Stand-in for the green-screen (terminal emulator) plug-in of another product: a screen request.
 * Only what the client calls, and what that needs.
 */
package com.cms.plugin.jgo2.requests;

/**
 * A key pressed on the screen (its attention key) with the command line text; written by
 * XmlGenerator as {@code <ScreenRequest><aid/><command/></ScreenRequest>}.
 */
public class ScreenRequest {

	public static final String AID_ENTER = "ENTER";
	public static final String AID_PAGEUP = "PAGEUP";
	public static final String AID_REFRESH = "REFRESH";

	private final String aid;
	private final String command;

	public ScreenRequest(String aid, String command) {
		this.aid = aid;
		this.command = command;
	}

	public String getAid() {
		return aid;
	}

	public String getCommand() {
		return command;
	}
}
