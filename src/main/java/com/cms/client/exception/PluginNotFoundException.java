package com.cms.client.exception;

/**
 * Thrown when a plugin cannot be found.
 */
public class PluginNotFoundException extends Exception {
    /**
     * Creates an instance of <code>PluginNotFoundException</code> with the specified detail message and root cause.
     *
     * @param message The detail message.
     * @param cause The root cause.
     */
    public PluginNotFoundException(String message, Throwable cause) {
        // Keeps the underlying failure as the cause so the original stack trace is reported along
        // with this one.
        super(message, cause);
    }

    /**
     * Creates an instance of <code>PluginNotFoundException</code> with the specified detail message.
     *
     * @param message The detail message.
     */
    public PluginNotFoundException(String message) {
        // Used when there is no underlying exception to wrap, only a description of the missing
        // plugin.
        super(message);
    }

}
