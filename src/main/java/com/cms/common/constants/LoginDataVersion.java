package com.cms.common.constants;

/**
 * Versions of the LoginData the client can read, oldest first; the client sends its version
 * with the logon request.
 */
public enum LoginDataVersion {
	/**
	 * Add new versions at the end; inserting one shifts the ordinals of those after it.
	 */
	BASE,
	DASHBOARDS_URL,
	CMS_IFS_ROOT,
	SERVER_JAVA_INFO;
}
