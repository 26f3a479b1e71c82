package com.cms.plugin.handlers;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.cms.common.data.CmsDataModel;
import com.cms.plugin.data.newreq.Request;
import com.cms.plugin.data.newreq.RequestResponseDispatcher;
import com.cms.xml.saxstreamer.CharactersElement;
import com.cms.xml.saxstreamer.Saxer;
import com.cms.xml.xhandler.XHandler;

/**
 * Base of the response handlers. The dispatcher creates one per answer and calls
 * {@link #evaluate(Saxer)} on the socket's poller thread, with the saxer positioned at the
 * answer's object start tag.
 */
public abstract class NewCmsClientHandler implements XHandler {

	protected Logger logger = LogManager.getLogger(getClass());

	public NewCmsClientHandler() {
	}

	public abstract Object evaluate(Saxer saxer);

	/**
	 * Creates the data model named by the descriptor of the request being handled.
	 *
	 * @return the new model, or null when the request names none
	 * @throws IllegalStateException when no request is being handled or the class cannot be made
	 */
	protected CmsDataModel findModelForData() {
		// The request is looked up per thread, so this works only inside evaluate on the
		// dispatcher's thread.
		Request request = RequestResponseDispatcher.getCurrentRequest();
		if (request == null) {
			throw new IllegalStateException("No request is being handled on this thread");
		}
		String className = request.getDescriptor().getCmsDataModelClassName();
		if (className == null) {
			return null;
		}
		try {
			// The class needs a reachable no-argument constructor. A class that is not a
			// CmsDataModel throws ClassCastException, which is not wrapped.
			return (CmsDataModel) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create data model " + className, e);
		}
	}

	/**
	 * Reads {@code <ID>n</ID>}.
	 */
	protected Long getID(Saxer saxer) {
		saxer.pop(); // <ID>
		String text = new String(((CharactersElement) saxer.pop()).getData());
		saxer.pop(); // </ID>
		// Surrounding whitespace is trimmed; non-numeric text throws NumberFormatException. An
		// empty ID element fails one step earlier with ClassCastException, since no text event
		// lies between its tags.
		return Long.valueOf(text.trim());
	}
}
