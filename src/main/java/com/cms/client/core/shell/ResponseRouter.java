package com.cms.client.core.shell;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.cms.client.core.connection.ConnectionManagerListener;
import com.cms.common.record.InputRecord;
import com.cms.plugin.data.newreq.RequestResponseDispatcher;

/**
 * Hands every record the connection manager receives to the {@link RequestResponseDispatcher}.
 */
public class ResponseRouter implements ConnectionManagerListener {

	private static final Logger logger = LogManager.getLogger(ResponseRouter.class);

	public ResponseRouter() {
	}

	/**
	 * Does no filtering: each record is passed straight to the static dispatcher.
	 */
	public void responseReceived(InputRecord input) {
		RequestResponseDispatcher.routeResponse(input);
	}

	/**
	 * Only logged: the shell listens for a lost connection itself.
	 */
	public void connectionLost(String message) {
		logger.warn("Connection lost: " + message);
	}
}
