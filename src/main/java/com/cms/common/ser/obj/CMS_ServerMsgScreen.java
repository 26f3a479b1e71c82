package com.cms.common.ser.obj;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of text lines sent by the server; its class name is the response name of the
 * screen requests.
 */
public class CMS_ServerMsgScreen {

	private List<String> lines = new ArrayList<String>();

	public CMS_ServerMsgScreen() {
	}

	public List<String> getLines() {
		return lines;
	}

	/**
	 * Replaces the list itself; a null argument makes getLines return null.
	 */
	public void setLines(List<String> lines) {
		this.lines = lines;
	}
}
