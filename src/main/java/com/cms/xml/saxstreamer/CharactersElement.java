package com.cms.xml.saxstreamer;

/**
 * Text read by the {@link Saxer} (adjacent character events merged into one).
 */
public class CharactersElement {

	private final char[] data;

	public CharactersElement(char[] data) {
		// The array is kept, not copied, so changing it changes this event.
		this.data = data;
	}

	public char[] getData() {
		return data;
	}

	@Override
	public String toString() {
		return new String(data);
	}
}
