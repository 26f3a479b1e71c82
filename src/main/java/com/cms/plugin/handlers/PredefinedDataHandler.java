/*
 * Parses a resource document with SAX, collects each resource element's text under its key
 * attribute, and stores it, trimmed, as a client resource only when that key has no value yet; any
 * exception while parsing or storing is logged, not thrown.
 */
package com.cms.plugin.handlers;

import javax.xml.parsers.SAXParserFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import com.cms.common.ClientResourceManager;

/**
 * Loads the client's predefined data: each {@code <resource key="K">value</resource>} under the
 * root element becomes client resource K, unless K is already set.
 */
public class PredefinedDataHandler {

	private static final Logger logger = LogManager.getLogger(PredefinedDataHandler.class);

	private PredefinedDataHandler() {
	}

	public static void initPredefinedData(InputSource source) {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(source, new DefaultHandler() {
				private String key;
				private final StringBuilder text = new StringBuilder();

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					if ("resource".equals(qName)) {
						// A resource without a key attribute leaves key null, so its text is
						// ignored and nothing is stored.
						key = attributes.getValue("key");
						text.setLength(0);
					}
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					// Text may arrive in several calls, so it accumulates until the end tag.
					if (key != null) {
						text.append(ch, start, length);
					}
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					if ("resource".equals(qName) && key != null) {
						if (!ClientResourceManager.containsKey(key)) {
							ClientResourceManager.setResource(key, text.toString().trim());
						}
						// Clearing the key stops text after this element from being appended.
						key = null;
					}
				}
			});
		} catch (Exception e) {
			logger.error("Could not load the predefined data", e);
		}
	}
}
