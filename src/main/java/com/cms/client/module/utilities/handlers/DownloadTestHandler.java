package com.cms.client.module.utilities.handlers;

import com.cms.plugin.data.newreq.RequestResponseDispatcher;
import com.cms.plugin.handlers.NewCmsClientHandler;
import com.cms.xml.saxstreamer.Saxer;

/**
 * Simple handler for the connection speed test response. It reads the
 * request ID and marks that request as fulfilled.
 */
public class DownloadTestHandler extends NewCmsClientHandler
{
	public Object evaluate(Saxer saxer)
	{
		// Ignore the payload.
		saxer.pop();
		
		Long ID = getID(saxer);

		saxer.pop();
		
		// This marks the request as fulfilled, which presumably triggers the success listeners
		// registered in ClientUtilities.
		RequestResponseDispatcher.requestFulfilled(ID);
		
		return null;
	}

}
