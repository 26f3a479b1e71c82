package com.cms.common.record;

/**
 * Thrown when an inbound record carries an invalid header.
 */
public class MalformedRecordException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Also used for a byte arriving after a complete record, not only for a bad header.
	 */
	public MalformedRecordException(String message) {
		super(message);
	}
}
