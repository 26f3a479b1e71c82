package com.cms.xml.saxstreamer;

/**
 * An end tag read by the {@link Saxer}.
 */
public class EndElement {

	private final String tag;

	public EndElement(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	@Override
	public String toString() {
		// E.g. tag ID prints "</ID>".
		return "</" + tag + ">";
	}
}
