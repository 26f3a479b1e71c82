package com.cms.client.core.connection;

/**
 * Thrown by a socket's poll when the connection cannot go on.
 */
public class UnrecoverableCommunicationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Use when there is no underlying exception; the cause stays null.
	 */
	public UnrecoverableCommunicationException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause so its stack trace travels with this exception.
	 */
	public UnrecoverableCommunicationException(String message, Throwable cause) {
		super(message, cause);
	}
}
