package com.cms.client.core.connection;

/**
 * Signals a problem with the host definition.
 */
public class InvalidHostException extends java.lang.Exception {
}
