package com.cms.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Client-wide registry of named resources (host, user, connection manager, shell, ...).
 */
public class ClientResourceManager {

	/**
	 * Single get and put calls are atomic from any thread; a containsKey followed by getResource
	 * is not one atomic step.
	 */
	private static final Map<String, Object> RESOURCES = Collections.synchronizedMap(new HashMap<String, Object>());

	private ClientResourceManager() {
	}

	public static boolean containsKey(String key) {
		return RESOURCES.containsKey(key);
	}

	public static Object getResource(String key) {
		return RESOURCES.get(key);
	}

	public static void setResource(String key, Object value) {
		RESOURCES.put(key, value);
	}

	/**
	 * @return false: this client is built without the analytics module
	 */
	public static boolean useCMSAnalytics() {
		return false;
	}
}
