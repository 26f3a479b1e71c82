package com.cms.xml.saxstreamer;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a whole XML document with SAX into a queue of events ({@link StartElement},
 * {@link CharactersElement}, {@link EndElement}) that handlers read in document order.
 * Whitespace-only text is dropped.
 */
public class Saxer {

	/**
	 * The whole document is parsed in the constructor; handlers then only consume this queue,
	 * front first.
	 */
	private final Deque<Object> events = new ArrayDeque<Object>();

	/**
	 * Parses the document.
	 *
	 * @param xml the XML text
	 * @throws SAXException if the text is not well-formed XML
	 */
	public Saxer(String xml) throws SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// With namespaces off, qName carries the tag exactly as written, prefix included.
		factory.setNamespaceAware(false);
		factory.setValidating(false);
		try {
			SAXParser parser = factory.newSAXParser();
			parser.parse(new InputSource(new StringReader(xml)), new EventCollector());
		} catch (ParserConfigurationException e) {
			// Configuration and read failures come out as SAXException, the only checked exception
			// callers see.
			throw new SAXException(e);
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * @return the next event without removing it, or null when none is left
	 */
	public Object peek() {
		return events.peekFirst();
	}

	/**
	 * @return the next event, or null when none is left
	 */
	public Object pop() {
		// pollFirst gives null on an empty queue instead of throwing, so readers see null at the
		// end.
		return events.pollFirst();
	}

	public boolean isEmpty() {
		return events.isEmpty();
	}

	private class EventCollector extends DefaultHandler {

		private final StringBuilder text = new StringBuilder();

		private void flushText() {
			if (text.length() > 0) {
				// Whitespace between tags is dropped, but text with content keeps its surrounding
				// whitespace.
				if (!text.toString().trim().isEmpty()) {
					events.addLast(new CharactersElement(text.toString().toCharArray()));
				}
				text.setLength(0);
			}
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// Buffered text is flushed before each tag, so it keeps its place in document order.
			flushText();
			events.addLast(new StartElement(qName));
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			flushText();
			events.addLast(new EndElement(qName));
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			// SAX may split one text into several calls; they are joined here until the next tag.
			text.append(ch, start, length);
		}

		@Override
		public void endDocument() {
			flushText();
		}
	}
}
