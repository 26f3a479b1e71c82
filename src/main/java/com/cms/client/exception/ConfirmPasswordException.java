/*
 * Checked exception with no message or cause, which callers must declare or catch.
 */
package com.cms.client.exception;

public class ConfirmPasswordException extends Exception {

	public ConfirmPasswordException() {
		super();
	}

}
