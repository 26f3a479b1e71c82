package com.cms.client.core.connection;

/**
 * this exception is thrown when the host was not specified before the connection was attempted.
 */
public class NullHostException extends java.lang.Exception {
}
