package com.cms.plugin.data.newreq;

/**
 * Thrown by a handler that cannot apply the configuration it received for a request.
 */
public class ConfigurationHandlerException extends RuntimeException {

	/**
	 * Fixed serial version, because RuntimeException makes the class Serializable.
	 */
	private static final long serialVersionUID = 1L;

	public ConfigurationHandlerException(Long requestId, String message) {
		super(message);
	}
}
