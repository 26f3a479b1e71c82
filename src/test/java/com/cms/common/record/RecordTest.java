/*
 * Tests the byte framing of records. OutputRecord encodes text as UTF-8 behind a four-byte header
 * whose last two bytes hold the payload length. InputRecord takes bytes one at a time until it is
 * complete. A bad header is rejected with MalformedRecordException when its fourth byte arrives.
 */
package com.cms.common.record;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class RecordTest {

	/**
	 * Asserts before each byte that the record is not yet complete, so a record that completes
	 * early fails.
	 */
	private static InputRecord feed(byte[] bytes) throws MalformedRecordException {
		InputRecord in = new InputRecord();
		for (byte b : bytes) {
			assertFalse(in.complete());
			in.append(b);
		}
		return in;
	}

	@Test
	void roundTripKeepsTextAndFramesWithLength() throws Exception {
		String text = "<a>h\u00e9llo \u20ac</a>";
		// Two appends make one payload. é takes 2 bytes and € takes 3, so "<a>héllo €</a>" is
		// 3+1+2+3+1+3+4 = 17 bytes.
		byte[] framed = new OutputRecord().append("<a>h\u00e9llo ").append("\u20ac</a>").getBytes();
		byte[] payload = text.getBytes(StandardCharsets.UTF_8);
		// 17 payload bytes plus the 4-byte header give 21.
		assertEquals(payload.length + 4, framed.length);
		// Bytes 2 and 3 hold the length high byte first, so 17 is framed as 0x00, 0x11.
		assertEquals(payload.length, ((framed[2] & 0xff) << 8) | (framed[3] & 0xff));

		InputRecord in = feed(framed);
		assertTrue(in.complete());
		assertEquals(text, in.toString());
		assertArrayEquals(payload, in.getBytes());
	}

	@Test
	void emptyPayloadCompletesAfterHeader() throws Exception {
		// An empty OutputRecord is the 4-byte header alone, and it completes with no payload
		// bytes.
		InputRecord in = feed(new OutputRecord().getBytes());
		assertTrue(in.complete());
		assertEquals("", in.toString());
	}

	@Test
	void badHeadersAreRejected() throws Exception {
		// A first header byte of 0xff is rejected once the fourth header byte is appended.
		InputRecord negative = new InputRecord();
		negative.append((byte) 0xff);
		negative.append((byte) 0);
		negative.append((byte) 0);
		assertThrows(MalformedRecordException.class, () -> negative.append((byte) 0));

		// A first header byte of 0x01 is likewise rejected on the fourth byte.
		InputRecord tooLong = new InputRecord();
		tooLong.append((byte) 0x01);
		tooLong.append((byte) 0);
		tooLong.append((byte) 0);
		assertThrows(MalformedRecordException.class, () -> tooLong.append((byte) 1));
	}
}
