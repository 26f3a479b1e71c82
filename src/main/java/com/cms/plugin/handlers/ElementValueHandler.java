package com.cms.plugin.handlers;

import com.cms.xml.saxstreamer.CharactersElement;
import com.cms.xml.saxstreamer.Saxer;
import com.cms.xml.saxstreamer.StartElement;

/**
 * Reads one {@code <element>value</element>} (start tag, optional text, end tag).
 * An empty element gives the empty string.
 */
public class ElementValueHandler {

	public ElementValueHandler() {
	}

	public KeyValue evaluate(Saxer saxer) {
		// The next event must be a start tag, or the cast fails.
		StartElement start = (StartElement) saxer.pop();
		String value = "";
		if (saxer.peek() instanceof CharactersElement) {
			value = new String(((CharactersElement) saxer.pop()).getData());
		}
		// Popped unchecked, so the element must hold no child elements.
		saxer.pop(); // end tag
		return new KeyValue(start.getTag(), value);
	}
}
