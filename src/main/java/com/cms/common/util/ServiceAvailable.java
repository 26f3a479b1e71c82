package com.cms.common.util;

/**
 * A service the server offers after login: its name and port.
 */
public class ServiceAvailable {

	private final String service;
	private final String port;

	public ServiceAvailable(String service, String port) {
		this.service = service;
		this.port = port;
	}

	public String getPort() {
		return port;
	}

	public String getService() {
		return service;
	}

	@Override
	public String toString() {
		// Written as name:port; the port is kept as text and never parsed.
		return service + ":" + port;
	}
}
