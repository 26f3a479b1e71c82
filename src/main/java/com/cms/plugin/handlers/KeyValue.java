package com.cms.plugin.handlers;

/**
 * An element's tag and text, as read by the {@link ElementValueHandler}.
 */
public class KeyValue {

	public String key;
	public String value;

	public KeyValue() {
	}

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public String toString() {
		// E.g. tag Code with text name gives "Code=name".
		return key + "=" + value;
	}
}
