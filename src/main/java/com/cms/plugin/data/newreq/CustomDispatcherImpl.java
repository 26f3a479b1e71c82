package com.cms.plugin.data.newreq;

import com.cms.common.record.InputRecord;

/**
 * Claims responses by their object tag (for example messages the server pushes).
 */
public interface CustomDispatcherImpl {

	/**
	 * Asked before the answer is routed by ID; the first registered implementation that claims the
	 * tag gets the answer.
	 */
	boolean containsTag(String tag);

	/**
	 * Receives the whole record, still inside its plg:response wrapper.
	 */
	void handleResponse(InputRecord record, String tag);
}
