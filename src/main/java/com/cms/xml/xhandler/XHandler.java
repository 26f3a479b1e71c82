package com.cms.xml.xhandler;

import com.cms.xml.saxstreamer.Saxer;

/**
 * Reads an object from the events of a {@link Saxer}.
 */
public interface XHandler {

	/**
	 * Consumes the events it reads, so the next reader starts where this one stopped; the result
	 * may be null.
	 */
	Object evaluate(Saxer saxer);
}
