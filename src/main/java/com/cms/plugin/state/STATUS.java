package com.cms.plugin.state;

/**
 * Life-cycle status of a plug-in, reported to the shell on every change.
 */
public enum STATUS {
	/** Started: the shell shows its tab. */
	STARTED,
	/** Its views are ready: the shell installs it in the view manager. */
	LOADED,
	/** Working. */
	BUSY,
	/** Waiting for the user. */
	IDLE,
	/** Ended (also the status of a plug-in never started): the shell removes its tab. */
	CLOSED;
}
