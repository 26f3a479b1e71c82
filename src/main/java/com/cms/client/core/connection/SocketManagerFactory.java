package com.cms.client.core.connection;

import com.cms.common.ClientResourceManager;

/**
 * A helper class for creating generic Socket Managers
 *
 */
public class SocketManagerFactory {

	/**
	 * Port used for login
	 * 
	 */
	public static int LOGIN_PORT = 4444;

	/**
	 * Port used for data
	 * 
	 */
	public static int DATA_PORT = 4445;

	/**
	 * Port used for service connections
	 * 
	 */
	public static int SERVICE_PORT = 4446;

	/**
	 * Port used for administration
	 * 
	 */
	public static int ADMIN_PORT = 4447;

	/**
	 * Port used for XML5250 communication
	 * 
	 */
	public static int XML5250_PORT = 4448;
	
	/**
	 * Private constructor to prevent
	 * instantiation
	 */
	private SocketManagerFactory() {
		
	}

	/**
	 * Returns the proper SocketManager
	 * If the connection is created on the LOGIN port
	 * or if use SSL is on, an SSLSocketManager is returned
	 * @param name String describing the name of the socket manager
	 * @param host String describing the host to connect to
	 * @param port int describing the port to connect to
	 * @return a appropriate SocketManager
	 */
	public static ISocketManager getSocketManager(String name, String host, int port) {
		// If set, the USESSL resource must be a Boolean or the cast fails. If absent, SSL is off.
		boolean useSsl = ClientResourceManager.getResource("USESSL") != null ? 
				(Boolean) ClientResourceManager.getResource("USESSL") : false;
		
		// "Login" connections always use SSL, whatever USESSL says. A null name throws
		// NullPointerException.
		if (!(name.equals("Login") || useSsl)) {
			return new SocketManager(name, host, port);
		}
		
		return new SSLSocketManager(name, host, port);
	}
	
	/**
	 * Override the default login port
	 * 
	 * @param port
	 *            int describing the new port to use for login communication
	 */
	public static void overrideLoginPort(int port) {
		// An out-of-range port is silently ignored, and the current value is kept.
		if (isPortValid(port)) {
			// SSLSocketManager reads this field at send time, so an override also changes which
			// connection skips request logging.
			LOGIN_PORT = port;
		}
	}
	
	/**
	 * Override the default data port
	 * 
	 * @param port
	 *            int describing the new port to use for data communication
	 */
	public static void overrideDataPort(int port) {
		if (isPortValid(port)) {
			DATA_PORT = port;
		}
	}
	
	/**
	 * Override the default service port
	 * 
	 * @param port
	 *            int describing the new port to use for service communication
	 */
	public static void overrideServicePort(int port) {
		if (isPortValid(port)) {
			SERVICE_PORT = port;
		}
	}
	
	/**
	 * Override the default admin port
	 * 
	 * @param port
	 *            int describing the new port to use for admin communication
	 */
	public static void overrideAdminPort(int port) {
		if (isPortValid(port)) {
			ADMIN_PORT = port;
		}
	}
	
	/**
	 * Override the default XML5250 port
	 * 
	 * @param port
	 *            int describing the new port to use for XML5250 communication
	 */
	public static void overrideXML5250Port(int port) {
		if (isPortValid(port)) {
			XML5250_PORT = port;
		}
	}
	
	/**
	 * Determine if a port is valid to use
	 * A port is valid to use if it is above 1024 and below 65536
	 * @param port
	 * 			int describing the port to check
	 * @return true if the port is between 1024 and 65536
	 * 	(meaning it is available for use)
	 */
	private static boolean isPortValid(int port) {
		// Accepts 1025 through 65535. For example, 1024 gives false, 1025 gives true, 65535 gives
		// true and 65536 gives false.
		return port > 1024 && port < 65536;
	}
}
