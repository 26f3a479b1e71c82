/*
 * Holds one server request: its descriptor, an optional data model wrapper, its options and
 * listeners, and the ID the dispatcher sets. getXml writes the request element from the
 * descriptor's request name and the ID, then calls appendBody, which a subclass may override to
 * write a different body. The fire methods call every listener in the order they were added.
 */
package com.cms.plugin.data.newreq;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.cms.common.data.CmsDataModelWrapper;
import com.cms.common.data.GetXml;
import com.cms.plugin.data.SimpleElement;
import com.cms.xml.xmliface.XmlGenerator;

/**
 * A request to the server: {@code <RequestName><ID>n</ID><Option>value</Option>...</RequestName>}.
 * The ID is given by the {@link RequestResponseDispatcher} when the request is dispatched.
 */
public class Request implements GetXml {

	private final RequestResponseDescriptor descriptor;
	private final CmsDataModelWrapper dataModelWrapper;
	private final List<SimpleElement> options = new ArrayList<SimpleElement>();
	/**
	 * The fire methods can iterate while another thread adds a listener. A listener added during a
	 * pass is not called in that pass.
	 */
	private final List<NewResponseListener> listeners = new CopyOnWriteArrayList<NewResponseListener>();
	/**
	 * Declared volatile so that threads other than the one that called setId see the ID.
	 */
	private volatile Long id;

	public Request(RequestResponseDescriptor d) {
		this(d, null);
	}

	public Request(RequestResponseDescriptor d, CmsDataModelWrapper w) {
		this.descriptor = d;
		this.dataModelWrapper = w;
	}

	public RequestResponseDescriptor getDescriptor() {
		return descriptor;
	}

	public CmsDataModelWrapper getDataModelWrapper() {
		return dataModelWrapper;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void addOption(SimpleElement e) {
		options.add(e);
	}

	public void addNewResponseListener(NewResponseListener l) {
		listeners.add(l);
	}

	public void fireRequestSucceeded() {
		for (NewResponseListener l : listeners) {
			l.requestSucceeded();
		}
	}

	public void fireRequestSucceeded(ServiceResponseMessageList messages) {
		for (NewResponseListener l : listeners) {
			l.requestSucceeded(messages);
		}
	}

	public void fireRequestFailed(ServiceResponseMessageList messages) {
		for (NewResponseListener l : listeners) {
			l.requestFailed(messages);
		}
	}

	/**
	 * Writes what follows the ID inside the request element: the options, in the order added.
	 */
	protected void appendBody(StringBuilder sb) {
		for (SimpleElement option : options) {
			sb.append('<').append(option.getName()).append('>');
			// A null value writes an empty element, so name "Mode" with value null gives
			// <Mode></Mode>. Values are escaped, but names are written as given.
			if (option.getValue() != null) {
				sb.append(XmlGenerator.escape(option.getValue()));
			}
			sb.append("</").append(option.getName()).append('>');
		}
	}

	public String getXml() {
		String name = descriptor.getRequestName();
		StringBuilder sb = new StringBuilder();
		// Before setId is called, id is null and StringBuilder appends it as the text "null",
		// giving <ID>null</ID>.
		sb.append('<').append(name).append("><ID>").append(id).append("</ID>");
		appendBody(sb);
		sb.append("</").append(name).append('>');
		return sb.toString();
	}

	@Override
	public String toString() {
		return descriptor.getRequestName() + "#" + id;
	}
}
