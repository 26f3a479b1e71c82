/*
 * Stand-in for the green-screen (terminal emulator) plug-in of another product: request descriptors.
 * Only what the client calls, and what that needs.
 */
package com.cms.plugin.jgo2.requests;

import com.cms.common.ser.obj.CMS_ServerMsgScreen;
import com.cms.plugin.data.newreq.RequestResponseDescriptor;
import com.cms.plugin.jgo2.handlers.GreenScreenHandler;
import com.cms.plugin.jgo2.model.GenericScreenData;

/**
 * Descriptors of the green-screen requests.
 */
public class JGo2RRDFactory {

	/** Name of the screen request (payload: a ScreenRequest). */
	public static final String SCREEN_REQUEST = "CMS_ScreenRequest";

	/** Service type of the screen socket. */
	public static final int SCREEN_SERVICE_TYPE = 4;

	private JGo2RRDFactory() {
	}

	/**
	 * @return the descriptor of a screen request, answered with a CMS_ServerMsgScreen
	 */
	public static RequestResponseDescriptor getCmsScreenRRD() {
		RequestResponseDescriptor rrd = new RequestResponseDescriptor();
		rrd.setCacheable(false);
		rrd.setCmsDataModelClassName(GenericScreenData.class.getName());
		rrd.setDefaultHandler(GreenScreenHandler.class.getName());
		rrd.setPriority(1);
		rrd.setRequestName(SCREEN_REQUEST);
		rrd.setResponseName(CMS_ServerMsgScreen.class.getName());
		rrd.setSingleton(false);
		rrd.setServiceType(SCREEN_SERVICE_TYPE);
		return rrd;
	}
}
