package com.cms.common.ui;

import java.util.Locale;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain document that holds at most a given number of characters and can turn what is typed
 * into upper case. Text that would exceed the limit is cut to fit.
 */
public class GenericDocument extends PlainDocument {

	private final int maxLength;
	private final boolean upperCase;

	/**
	 * @param maxLength the most characters the document holds; 0 or less means no limit
	 * @param upperCase whether inserted text is turned into upper case
	 */
	public GenericDocument(int maxLength, boolean upperCase) {
		this.maxLength = maxLength;
		this.upperCase = upperCase;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null) {
			return;
		}
		if (upperCase) {
			// Locale.ROOT so the result does not depend on the user's locale.
			str = str.toUpperCase(Locale.ROOT);
		}
		if (maxLength > 0) {
			// Example: limit 10 with 8 characters held, pasting abcd inserts ab.
			int room = maxLength - getLength();
			if (room <= 0) {
				return;
			}
			if (str.length() > room) {
				str = str.substring(0, room);
			}
		}
		super.insertString(offs, str, a);
	}
}
