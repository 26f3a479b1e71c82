/*
 * Parses a ReceiveListOfOnLineUsers response into the OnlineUserList model found for it, then
 * completes the request on the Swing thread. The stream is read as a start element, the ID, one
 * more element, and then child elements, each with a start tag, optional text and an end tag.
 */
package com.cms.client.core.ui;

import com.cms.common.data.CmsDataModel;
import com.cms.plugin.data.newreq.RequestResponseDispatcher;
import com.cms.plugin.handlers.NewCmsClientHandler;
import com.cms.xml.saxstreamer.CharactersElement;
import com.cms.xml.saxstreamer.Saxer;
import com.cms.xml.saxstreamer.StartElement;

import java.util.Vector;

import javax.swing.SwingUtilities;

public class OnlineUsersHandler extends NewCmsClientHandler {

	public Object evaluate(Saxer saxer) {
		
		// <ReceiveListOfOnLineUsers>
		saxer.pop();
		Long id = getID(saxer);
		// One more element is skipped after the ID before the user entries begin.
		saxer.pop();
		
		CmsDataModel dataModel = findModelForData();
		final OnlineUserList userList;
		
		if (dataModel instanceof OnlineUserList) {
			userList = (OnlineUserList)dataModel;
		} else {
			logger.warn("Model wasn't a OnlineUserList! it was a " + dataModel);
			userList = null;
		}
		
		// State 2 is queued on the event thread before parsing starts.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				userList.setState(2);
			}
		});
		
		Vector users = userList.getOnlineUserList();
		// Parsing stops at the first element that is not a start tag. Text is kept only for tags
		// equal to "User", ignoring case. Other or empty children are skipped, but their closing
		// tag is still popped.
		while (saxer.peek() instanceof StartElement) {
			String tag = ((StartElement)saxer.pop()).getTag();
			if (saxer.peek() instanceof CharactersElement) {
				String text = new String(((CharactersElement)saxer.pop()).getData());
				if ("User".equalsIgnoreCase(tag)) {
					users.add(text);
				}
			}
			// closing tag of the element
			saxer.pop();
		}
		// After parsing, the request is marked fulfilled, dataReady is called and state 3 is set,
		// in that order, on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				RequestResponseDispatcher.requestFulfilled(id, userList);
				userList.dataReady();
				userList.setState(3);
			}
		});

		return null;
	}

}
