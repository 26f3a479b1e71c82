package com.cms.plugin.data.newreq;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a server answer, in the order received.
 */
public class ServiceResponseMessageList {

	private final List<ServiceResponseMessage> messages = new ArrayList<ServiceResponseMessage>();

	public ServiceResponseMessageList() {
	}

	/**
	 * @return a list holding one message of the given type
	 */
	public static ServiceResponseMessageList single(String type, String text) {
		ServiceResponseMessageList list = new ServiceResponseMessageList();
		list.addMessage(new ServiceResponseMessage(type, text));
		return list;
	}

	public void addMessage(ServiceResponseMessage m) {
		messages.add(m);
	}

	public ServiceResponseMessage getMessage(int i) {
		return messages.get(i);
	}

	public int getMessageCount() {
		return messages.size();
	}

	/**
	 * @return the messages' text, one per line
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (ServiceResponseMessage m : messages) {
			// A newline goes only between messages, never before the first or after the last; an
			// empty list gives the empty string.
			if (sb.length() > 0) {
				sb.append('\n');
			}
			// A message without text appends "null".
			sb.append(m.getMessage());
		}
		return sb.toString();
	}
}
