/*
 * Contract for one named socket connection: init with a cookie string, send request strings,
 * register listeners, check connection state and close it.
 */
package com.cms.client.core.connection;

import java.io.IOException;

public interface ISocketManager {
	
	public void sendRequest(String request) throws IOException;
	public void init(String cookieString) throws IOException;
	public void addSocketManagerListener(SocketManagerListener listener);
	public void removeSocketManagerListener(SocketManagerListener listener);
   public String getName();
   public boolean isSocketConnected();
   public void closeConnection();

}
