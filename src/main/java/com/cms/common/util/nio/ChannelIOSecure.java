package com.cms.common.util.nio;

/**
 * TLS settings shared by the client and server sockets.
 */
public class ChannelIOSecure {

	/** Protocols enabled on secure sockets. */
	public static final String[] PROTOCOLS_TO_ENABLE = { "TLSv1.3", "TLSv1.2" };

	/** Cipher suites enabled on secure sockets (TLS 1.3, then TLS 1.2 for EC, RSA and DSA keys). */
	public static final String[] CIPHER_SUITES_TO_ENABLE = {
			"TLS_AES_128_GCM_SHA256",
			"TLS_AES_256_GCM_SHA384",
			"TLS_CHACHA20_POLY1305_SHA256",
			"TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
			"TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
			"TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
			"TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
			"TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
			"TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",
			"TLS_DHE_DSS_WITH_AES_128_GCM_SHA256",
			"TLS_DHE_DSS_WITH_AES_256_GCM_SHA384" };

	/**
	 * Never instantiated; the class holds only the shared protocol and cipher suite lists.
	 */
	private ChannelIOSecure() {
	}
}
