package com.cms.common.connection;

import java.io.IOException;

import com.cms.common.data.GetXml;

/**
 * Sends requests to the server over the socket of the given service type.
 */
public interface IRequestDispatcher {

	/**
	 * socketType picks the service socket; a failed send surfaces as IOException.
	 */
	void sendRequest(GetXml request, int socketType) throws IOException;
}
