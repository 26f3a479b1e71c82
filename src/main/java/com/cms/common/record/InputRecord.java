package com.cms.common.record;

import java.nio.charset.StandardCharsets;

/**
 * An inbound record assembled byte by byte: a 4-byte big-endian payload length, then the payload.
 */
public class InputRecord {

	/** Largest payload accepted. */
	public static final int MAX_LENGTH = 16 * 1024 * 1024;

	private final byte[] header = new byte[4];
	private int headerCount;
	private byte[] payload;
	private int payloadCount;

	public InputRecord() {
	}

	/**
	 * Adds the next byte received.
	 *
	 * @throws MalformedRecordException if the header gives a negative or too large length,
	 *                                  or a byte arrives after the record is complete
	 */
	public void append(byte b) throws MalformedRecordException {
		if (headerCount < 4) {
			header[headerCount++] = b;
			if (headerCount == 4) {
				// Big-endian: header bytes 00 00 01 02 give length 258.
				int length = ((header[0] & 0xff) << 24) | ((header[1] & 0xff) << 16)
						| ((header[2] & 0xff) << 8) | (header[3] & 0xff);
				// A header with the top bit set reads as negative; anything over 16 MiB is refused
				// before the array is allocated.
				if (length < 0 || length > MAX_LENGTH) {
					throw new MalformedRecordException("Invalid record length " + length);
				}
				// A zero length makes the record complete as soon as the header is in.
				payload = new byte[length];
			}
			return;
		}
		if (payloadCount >= payload.length) {
			throw new MalformedRecordException("Byte received after the end of the record");
		}
		payload[payloadCount++] = b;
	}

	/**
	 * @return true once the whole payload has been received
	 */
	public boolean complete() {
		return payload != null && payloadCount == payload.length;
	}

	/**
	 * @return the payload bytes received so far
	 */
	public byte[] getBytes() {
		// Until the header is complete there is no payload, so an empty array is returned.
		if (payload == null) {
			return new byte[0];
		}
		// A copy sized to what has arrived, so a partial record yields only the bytes received.
		byte[] out = new byte[payloadCount];
		System.arraycopy(payload, 0, out, 0, payloadCount);
		return out;
	}

	/**
	 * @return the payload as UTF-8 text
	 */
	@Override
	public String toString() {
		return new String(getBytes(), StandardCharsets.UTF_8);
	}
}
