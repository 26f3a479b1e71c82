/*
 * Callbacks a request fires when it ends, as failed or succeeded, with or without the server's
 * messages.
 */
package com.cms.plugin.data.newreq;

/**
 * Told how a request ended.
 */
public interface NewResponseListener {

	void requestFailed(ServiceResponseMessageList messages);

	void requestFailed(ServiceResponseMessageList messages, Object data);

	void requestSucceeded();

	void requestSucceeded(ServiceResponseMessageList messages);
}
