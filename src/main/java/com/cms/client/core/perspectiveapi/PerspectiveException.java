/*
 * Checked exception for a null perspective name or file, or a layout that names unregistered
 * dockables.
 */
package com.cms.client.core.perspectiveapi;

public class PerspectiveException extends Exception {

    public PerspectiveException() {
        super();
    }

    public PerspectiveException(String s) {
        super(s);
    }
}
