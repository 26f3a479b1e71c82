package com.cms.common.record;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * An outbound record: a 4-byte big-endian payload length followed by the UTF-8 payload.
 */
public class OutputRecord {

	private final ByteArrayOutputStream payload = new ByteArrayOutputStream();

	public OutputRecord() {
	}

	/**
	 * Appends text to the payload.
	 */
	public OutputRecord append(String data) {
		// Encoded on append, so the header length always matches the bytes written.
		byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
		payload.write(bytes, 0, bytes.length);
		return this;
	}

	/**
	 * @return the framed record (header and payload)
	 */
	public byte[] getBytes() {
		byte[] body = payload.toByteArray();
		byte[] out = new byte[body.length + 4];
		// The length counts UTF-8 bytes, not characters: append("é") gives header 00 00 00 02.
		out[0] = (byte) (body.length >>> 24);
		out[1] = (byte) (body.length >>> 16);
		out[2] = (byte) (body.length >>> 8);
		out[3] = (byte) body.length;
		System.arraycopy(body, 0, out, 4, body.length);
		return out;
	}
}
