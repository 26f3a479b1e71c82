/*
 * Receives responses relayed by the connection manager, and lost-connection notices with a
 * message.
 */
package com.cms.client.core.connection;

import com.cms.common.record.InputRecord;

public interface ConnectionManagerListener extends java.util.EventListener 
{
   
   public void responseReceived(InputRecord input);
   public void connectionLost(String message);
   
}
