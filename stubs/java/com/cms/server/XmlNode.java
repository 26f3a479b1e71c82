/*
 * Stand-in for the business system's server: the request tree the server reads.
 * Not part of the client; it exists so the client can be run and tested on this machine.
 */
package com.cms.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.xml.sax.SAXException;

import com.cms.xml.saxstreamer.CharactersElement;
import com.cms.xml.saxstreamer.Saxer;
import com.cms.xml.saxstreamer.StartElement;
import com.cms.xml.xmliface.XmlGenerator;

/**
 * One element of a request: its tag, its text and its child elements, built from the events of
 * the project's own Saxer.
 */
final class XmlNode {

	private final String tag;
	private final StringBuilder text = new StringBuilder();
	private final List<XmlNode> children = new ArrayList<XmlNode>();

	private XmlNode(String tag) {
		this.tag = tag;
	}

	/**
	 * Parses a whole record into its root element.
	 *
	 * @param xml the record text
	 * @return the root element
	 * @throws SAXException when the text is not well-formed XML
	 */
	static XmlNode parse(String xml) throws SAXException {
		Saxer saxer = new Saxer(xml);
		Deque<XmlNode> open = new ArrayDeque<XmlNode>();
		XmlNode root = null;
		Object event;
		while ((event = saxer.pop()) != null) {
			if (event instanceof StartElement) {
				XmlNode node = new XmlNode(((StartElement) event).getTag());
				if (open.isEmpty()) {
					root = node;
				} else {
					open.peek().children.add(node);
				}
				open.push(node);
			} else if (event instanceof CharactersElement) {
				if (!open.isEmpty()) {
					open.peek().text.append(((CharactersElement) event).getData());
				}
			} else if (!open.isEmpty()) {
				open.pop();
			}
		}
		if (root == null) {
			throw new SAXException("Empty request");
		}
		return root;
	}

	String getTag() {
		return tag;
	}

	String getText() {
		return text.toString();
	}

	/**
	 * @param name a child's tag
	 * @return the first child with that tag, or null
	 */
	XmlNode child(String name) {
		for (XmlNode c : children) {
			if (c.tag.equals(name)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * @param name a child's tag
	 * @return the text of the first child with that tag, "" when there is none
	 */
	String childText(String name) {
		XmlNode c = child(name);
		return c == null ? "" : c.getText();
	}

	/**
	 * @return the request's ID (its first child), 0 when it has none
	 */
	long getId() {
		try {
			return Long.parseLong(childText("ID").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Escapes text for an element's content with the project's own XML writer.
	 *
	 * @param s the text, may be null
	 * @return the escaped text ("" for null)
	 */
	static String escape(String s) {
		return s == null ? "" : XmlGenerator.escape(s);
	}

	/**
	 * @return {@code <tag>escaped text</tag>}
	 */
	static String element(String tag, String text) {
		return "<" + tag + ">" + escape(text) + "</" + tag + ">";
	}
}
