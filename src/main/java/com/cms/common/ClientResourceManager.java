package com.cms.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Client-wide registry of named resources (host, user, connection manager, shell, ...).
 */
public class ClientResourceManager {

	/** System property that switches the analytics module on. */
	public static final String ANALYTICS_PROPERTY = "cms.client.analytics";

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

	public static void removeResource(String key) {
		RESOURCES.remove(key);
	}

	/**
	 * @return true only when the system property {@value #ANALYTICS_PROPERTY} is "true"
	 */
	public static boolean useCMSAnalytics() {
		return Boolean.getBoolean(ANALYTICS_PROPERTY);
	}
}
