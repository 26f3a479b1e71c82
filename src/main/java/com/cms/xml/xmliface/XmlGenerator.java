package com.cms.xml.xmliface;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.xml.sax.SAXException;

/**
 * Writes a flat bean as XML: {@code <SimpleClassName><prop>value</prop>...</SimpleClassName>} with
 * one element per readable property (null values left out, text escaped).
 */
public class XmlGenerator {

	public XmlGenerator() {
	}

	/**
	 * Writes the bean to the stream as UTF-8 XML and flushes the stream.
	 *
	 * @throws SAXException if the bean cannot be introspected or a getter fails
	 */
	public void writeXml(OutputStream out, Object obj) throws SAXException, IOException {
		// The whole text is built before anything is written, so a failing getter writes nothing.
		out.write(toXml(obj).getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/**
	 * @return the XML for the bean
	 * @throws SAXException if the bean cannot be introspected or a getter fails
	 */
	public String toXml(Object obj) throws SAXException {
		StringBuilder sb = new StringBuilder();
		// The simple name has no package, so beans of the same name from different packages write
		// the same root tag.
		String tag = obj.getClass().getSimpleName();
		sb.append('<').append(tag).append('>');
		try {
			// Object as the stop class leaves out getClass, so no class element is written.
			for (PropertyDescriptor pd : Introspector.getBeanInfo(obj.getClass(), Object.class).getPropertyDescriptors()) {
				Method getter = pd.getReadMethod();
				// Write-only properties have no getter and are skipped like null values.
				Object value = getter == null ? null : getter.invoke(obj);
				if (value != null) {
					// Values are written through toString, so nested beans are not expanded; the
					// property name becomes the tag as is.
					sb.append('<').append(pd.getName()).append('>').append(escape(value.toString()))
							.append("</").append(pd.getName()).append('>');
				}
			}
		} catch (IntrospectionException | IllegalAccessException | InvocationTargetException e) {
			// Reflection failures are wrapped, so callers handle one checked exception.
			throw new SAXException(e);
		}
		sb.append("</").append(tag).append('>');
		return sb.toString();
	}

	/**
	 * Escapes the XML special characters of a text.
	 */
	public static String escape(String text) {
		// A null text throws NullPointerException. E.g. a<b & 'c' becomes a&lt;b &amp;
		// &apos;c&apos;.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				// Every other character, control characters included, passes unchanged.
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
