/*
 * Handles a pushed "ReceiveMessageFromUser" response and shows the message in the shell.
 * handleResponse builds a Saxer from the input record and passes it to evaluate. evaluate reads
 * the sender and then the message text, and hands both to BaseShell on the Swing event thread.
 */
package com.cms.client.core.ui;

import com.cms.client.core.shell.BaseShell;
import com.cms.common.record.InputRecord;
import com.cms.plugin.data.newreq.CustomDispatcherImpl;
import com.cms.plugin.data.newreq.RequestResponseDispatcher;
import com.cms.plugin.handlers.ElementValueHandler;
import com.cms.plugin.handlers.KeyValue;
import com.cms.plugin.handlers.NewCmsClientHandler;
import com.cms.xml.saxstreamer.Saxer;

import javax.swing.SwingUtilities;

public class MessengerCustomDispatcher extends NewCmsClientHandler implements CustomDispatcherImpl {
	
	private static final ElementValueHandler ELEMENT_VALUE_HANDLER = new ElementValueHandler();
	
	private BaseShell baseShell = null;
	
	public MessengerCustomDispatcher(BaseShell shell) {
		baseShell = shell;
	}

	/**
	 * Claims only this exact tag; every other tag returns false.
	 */
	public boolean containsTag(String tag) {
		return ("ReceiveMessageFromUser".equals(tag));
	}

	public void handleResponse(InputRecord ir, String tag) {
		evaluate(RequestResponseDispatcher.buildSaxer(ir));
	}

	public Object evaluate(Saxer saxer) {
		// The reads must stay in this order: start element, ID, sender, then text. Swapping the
		// two evaluate calls would swap sender and text.
		saxer.pop();  // StartElement ReceiveMessageFromUser
		getID(saxer);
		final KeyValue kvFromUser = ELEMENT_VALUE_HANDLER.evaluate(saxer);
		final KeyValue kvMessageText = ELEMENT_VALUE_HANDLER.evaluate(saxer);
		// The shell is updated only from the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				baseShell.showMessageForMessenger(kvFromUser.value, kvMessageText.value);
			}
		});
		return null;
	}

}
