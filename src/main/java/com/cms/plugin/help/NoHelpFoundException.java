package com.cms.plugin.help;

/**
 * Thrown when a help page cannot be shown.
 */
public class NoHelpFoundException extends Exception {

	public NoHelpFoundException(String message) {
		super(message);
	}

	public NoHelpFoundException(String message, Throwable cause) {
		// Keeps the load failure as the cause.
		super(message, cause);
	}
}
