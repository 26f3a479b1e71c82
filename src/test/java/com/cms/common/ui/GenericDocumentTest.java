/*
 * Checks that GenericDocument, built with a maximum length and an upper-case flag, cuts inserts
 * off at the limit and upper-cases text only when the flag is set.
 */
package com.cms.common.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

class GenericDocumentTest {

	private static String text(GenericDocument doc) throws BadLocationException {
		return doc.getText(0, doc.getLength());
	}

	@Test
	void keepsAtMostTheMaximumLength() throws BadLocationException {
		// With a limit of 3, "ab" leaves room for one more character, so inserting "cde" keeps
		// only "c". The later "x" finds the document full and is dropped.
		GenericDocument doc = new GenericDocument(3, false);
		doc.insertString(0, "ab", null);
		doc.insertString(2, "cde", null);
		assertEquals("abc", text(doc));
		doc.insertString(0, "x", null);
		assertEquals("abc", text(doc));
	}

	@Test
	void turnsTextIntoUpperCaseWhenAsked() throws BadLocationException {
		// The flag changes only the case of letters; the digit in "plant1" is kept.
		GenericDocument upper = new GenericDocument(10, true);
		upper.insertString(0, "plant1", null);
		assertEquals("PLANT1", text(upper));

		GenericDocument asTyped = new GenericDocument(10, false);
		asTyped.insertString(0, "plant1", null);
		assertEquals("plant1", text(asTyped));
	}
}
