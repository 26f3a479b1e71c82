package com.cms.plugin.handlers;

import com.cms.common.data.CodeValue;
import com.cms.xml.saxstreamer.Saxer;

/**
 * Reads a code element followed by a value element, e.g.
 * {@code <Code>name</Code><Value>port</Value>}.
 */
public class CodeValueHandler {

	private final ElementValueHandler elementHandler = new ElementValueHandler();

	public CodeValueHandler() {
	}

	public CodeValue evaluate(Saxer saxer) {
		KeyValue code = elementHandler.evaluate(saxer);
		KeyValue value = elementHandler.evaluate(saxer);
		// The tags of both elements are ignored: order alone decides, code first, then value.
		return new CodeValue(code.value, value.value);
	}
}
