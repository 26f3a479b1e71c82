package com.cms.common.ui;

import java.awt.Cursor;

/**
 * A component that follows the busy or idle state of its window.
 */
public interface Life {

	/** The window is busy. */
	int STATE_BUSY = 1;

	/** The window is idle. */
	int STATE_IDLE = 2;

	/**
	 * Called with the window's cursor and either STATE_BUSY or STATE_IDLE.
	 */
	void setLife(Cursor cursor, int state);
}
