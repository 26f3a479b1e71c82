package com.cms.xml.saxstreamer;

/**
 * A start tag read by the {@link Saxer}.
 */
public class StartElement {

	private final String tag;

	public StartElement(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	@Override
	public String toString() {
		// Attributes are not kept. E.g. tag ID prints "<ID>".
		return "<" + tag + ">";
	}
}
