package com.cms.client.core.connection;

import com.cms.common.record.InputRecord;

import java.util.EventListener;

/**
 * A listener for Socket Events from a socketManager.
 * 
 */
public interface SocketManagerListener extends EventListener {

	/**
	 * fired when a new InputRecord received.
	 * 
	 *  @param record the record received.
	 */
	void responseReceived(final InputRecord record);
	
	/**
	 * fired when one of the connection has been lost.
	 * 
	 * @param socketManager the SocketManager that lost its connection
	 *  @param errorMessage the error message.
	 */
	void connectionLost(final ISocketManager socketManager, final String errorMessage);
	
	/**
	 * fired when one of the connection has been re-established.
	 * 
	 *  @param connectionID the ID of the new connection.
	 */
	void connectionReEstablished(final String connectionID);

	/**
	 * fired when the socketManager is connected.
	 * 
	 */
	void connectionInitialized();
}
