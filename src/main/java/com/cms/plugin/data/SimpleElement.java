package com.cms.plugin.data;

/**
 * A named option of a request, written as {@code <name>value</name>}.
 */
public class SimpleElement {

	private final String name;
	private final String value;

	public SimpleElement(String name, String value) {
		this.name = name;
		// The value may be null; Request then writes an empty element, <name></name>.
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
