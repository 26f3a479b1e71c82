/*
 * Checks that Saxer parses an XML string in its constructor into a queue of start, text and end
 * events that are popped in document order. It also checks that XmlGenerator writes an object as
 * escaped XML to a buffered stream and flushes it.
 */
package com.cms.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

import com.cms.common.connection.Cookie;
import com.cms.xml.saxstreamer.CharactersElement;
import com.cms.xml.saxstreamer.EndElement;
import com.cms.xml.saxstreamer.Saxer;
import com.cms.xml.saxstreamer.StartElement;
import com.cms.xml.xmliface.XmlGenerator;

class SaxerAndXmlGeneratorTest {

	/**
	 * Pops until null, writing start and end events as their tag names and any other event as its
	 * text. The saxer is empty afterwards.
	 */
	private static List<String> events(Saxer saxer) {
		List<String> out = new ArrayList<String>();
		Object e;
		while ((e = saxer.pop()) != null) {
			if (e instanceof StartElement) {
				out.add("S:" + ((StartElement) e).getTag());
			} else if (e instanceof EndElement) {
				out.add("E:" + ((EndElement) e).getTag());
			} else {
				out.add("T:" + new String(((CharactersElement) e).getData()));
			}
		}
		return out;
	}

	@Test
	void saxerQueuesEventsInDocumentOrder() throws Exception {
		// Whitespace-only text between elements yields no event, while T keeps its inner spaces.
		// The entity and the CDATA section merge with the surrounding characters into one "a & b
		// c" event, and <Empty/> yields a start and an end.
		Saxer saxer = new Saxer("<plg:response>\n  <R><ID>7</ID><Empty/>\n <T>a &amp; <![CDATA[b]]> c</T></R>\n</plg:response>");
		assertTrue(saxer.peek() instanceof StartElement);
		assertEquals(List.of("S:plg:response", "S:R", "S:ID", "T:7", "E:ID", "S:Empty", "E:Empty",
				"S:T", "T:a & b c", "E:T", "E:R", "E:plg:response"), events(saxer));
		assertTrue(saxer.isEmpty());
		// peek on an emptied saxer returns null rather than throwing.
		assertNull(saxer.peek());
	}

	@Test
	void saxerRejectsBadXml() {
		// The mismatched end tag makes the constructor itself throw.
		assertThrows(SAXException.class, () -> new Saxer("<a><b></a>"));
	}

	@Test
	void generatorEscapesTextAndFlushes() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Nothing here flushes the buffer, so the bytes show up only if writeXml flushes it.
		BufferedOutputStream out = new BufferedOutputStream(bytes);
		new XmlGenerator().writeXml(out, new Cookie("s<&>1"));
		// The cookie's value is written as a salt element, with <, & and > escaped.
		assertEquals("<Cookie><salt>s&lt;&amp;&gt;1</salt></Cookie>", new String(bytes.toByteArray(), StandardCharsets.UTF_8));
	}
}
