package com.cms.common.connection;

/**
 * The session cookie: the salt the server issued at login. Sent, written by the XmlGenerator,
 * as the first record on every service socket.
 */
public class Cookie {

	/**
	 * Final and set once, so the salt cannot change after the cookie is made.
	 */
	private final String salt;

	public Cookie(String salt) {
		this.salt = salt;
	}

	public String getSalt() {
		return salt;
	}
}
