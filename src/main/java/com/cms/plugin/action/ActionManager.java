package com.cms.plugin.action;

/**
 * Handles the shell's cut, copy and paste actions for the active plug-in.
 */
public interface ActionManager {
	/**
	 * Each method is called when the shell's matching edit action fires for the active plug-in.
	 */
	void cutActionPerformed();

	void copyActionPerformed();

	void pasteActionPerformed();
}
