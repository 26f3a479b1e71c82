/*
 * Stand-in for the green-screen (terminal emulator) plug-in of another product: a screen's data.
 * Only what the client calls, and what that needs.
 */
package com.cms.plugin.jgo2.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.cms.common.data.CmsDataModel;

/**
 * The lines of one screen sent by the server (CMS_ServerMsgScreen).
 */
public class GenericScreenData extends CmsDataModel {

	private final List<String> lines = new ArrayList<String>();

	public GenericScreenData() {
	}

	public synchronized void setLines(List<String> newLines) {
		lines.clear();
		lines.addAll(newLines);
	}

	/**
	 * @return a copy of the screen's lines
	 */
	public synchronized List<String> getLines() {
		return Collections.unmodifiableList(new ArrayList<String>(lines));
	}

	public synchronized void clearData() {
		lines.clear();
	}

	public synchronized int getDataCount() {
		return lines.size();
	}
}
