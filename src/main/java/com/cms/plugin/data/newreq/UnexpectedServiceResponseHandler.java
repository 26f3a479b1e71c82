/*
 * Drains the saxer's remaining events into one text, tags through their toString and text as its
 * characters, and logs it as a warning; evaluate returns null.
 */
package com.cms.plugin.data.newreq;

import com.cms.plugin.handlers.NewCmsClientHandler;
import com.cms.xml.saxstreamer.CharactersElement;
import com.cms.xml.saxstreamer.EndElement;
import com.cms.xml.saxstreamer.Saxer;
import com.cms.xml.saxstreamer.StartElement;

/**
 * Logs an answer no pending request was waiting for.
 */
public class UnexpectedServiceResponseHandler extends NewCmsClientHandler {

	public UnexpectedServiceResponseHandler() {
	}

	@Override
	public Object evaluate(Saxer saxer) {
		StringBuilder sb = new StringBuilder();
		Object event;
		// pop gives null once the queue is empty, so the loop consumes the whole answer.
		while ((event = saxer.pop()) != null) {
			if (event instanceof StartElement || event instanceof EndElement) {
				sb.append(event);
			} else if (event instanceof CharactersElement) {
				sb.append(new String(((CharactersElement) event).getData()));
			}
		}
		logger.warn("Unexpected service response: " + sb);
		return null;
	}
}
