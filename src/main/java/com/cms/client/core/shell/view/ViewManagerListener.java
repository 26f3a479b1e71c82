/*
 * Callback through which the view manager reports whether active help is visible.
 */
package com.cms.client.core.shell.view;

public interface ViewManagerListener {
	public void activeHelpVisible(boolean visible);
}
