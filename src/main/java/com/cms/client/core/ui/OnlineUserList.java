/*
 * Holds the names of online users in a Vector. OnlineUsersHandler fills it and MessengerDialog
 * reads it.
 */
package com.cms.client.core.ui;

import com.cms.common.data.CmsDataModel;

import java.util.Vector;

public class OnlineUserList extends CmsDataModel {

	private Vector onlineUserList = new Vector();

	public int getDataCount() {
		return onlineUserList.size();
	}

	public void clearData() {
		onlineUserList.clear();
	}
	
	/**
	 * Returns the live Vector, so additions change getDataCount.
	 */
	public Vector getOnlineUserList() {
		return onlineUserList;
	}
	
}
