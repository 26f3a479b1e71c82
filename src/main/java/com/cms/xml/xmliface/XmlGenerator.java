package com.cms.xml.xmliface;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

import org.xml.sax.SAXException;

/**
 * Writes a bean as XML: {@code <SimpleClassName><prop>value</prop>...</SimpleClassName>} with one
 * element per readable property (sorted by name, null values left out, text escaped). A collection
 * property gives one element per item; a property that is itself a bean is written the same way
 * inside its element.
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
		out.write(toXml(obj).getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/**
	 * @return the XML for the bean
	 * @throws SAXException if the bean cannot be introspected or a getter fails
	 */
	public String toXml(Object obj) throws SAXException {
		StringBuilder sb = new StringBuilder();
		String tag = obj.getClass().getSimpleName();
		sb.append('<').append(tag).append('>');
		writeProperties(sb, obj);
		sb.append("</").append(tag).append('>');
		return sb.toString();
	}

	private void writeProperties(StringBuilder sb, Object bean) throws SAXException {
		PropertyDescriptor[] descriptors;
		try {
			descriptors = Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors();
		} catch (IntrospectionException e) {
			throw new SAXException(e);
		}
		Arrays.sort(descriptors, Comparator.comparing(PropertyDescriptor::getName));
		for (PropertyDescriptor pd : descriptors) {
			Method getter = pd.getReadMethod();
			if (getter == null) {
				continue;
			}
			Object value;
			try {
				value = getter.invoke(bean);
			} catch (IllegalAccessException e) {
				throw new SAXException(e);
			} catch (InvocationTargetException e) {
				throw new SAXException(e);
			}
			if (value instanceof Collection) {
				for (Object item : (Collection<?>) value) {
					writeElement(sb, pd.getName(), item);
				}
			} else if (value != null && value.getClass().isArray() && !(value instanceof char[])) {
				int length = java.lang.reflect.Array.getLength(value);
				for (int i = 0; i < length; i++) {
					writeElement(sb, pd.getName(), java.lang.reflect.Array.get(value, i));
				}
			} else {
				writeElement(sb, pd.getName(), value);
			}
		}
	}

	private void writeElement(StringBuilder sb, String name, Object value) throws SAXException {
		if (value == null) {
			return;
		}
		sb.append('<').append(name).append('>');
		if (isSimple(value)) {
			String text = value instanceof char[] ? new String((char[]) value) : value.toString();
			sb.append(escape(text));
		} else {
			writeProperties(sb, value);
		}
		sb.append("</").append(name).append('>');
	}

	private static boolean isSimple(Object value) {
		return value instanceof CharSequence || value instanceof Number || value instanceof Boolean
				|| value instanceof Character || value instanceof Enum || value instanceof char[];
	}

	/**
	 * Escapes the XML special characters of a text.
	 */
	public static String escape(String text) {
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
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
