package com.cms.common.util;

import javax.swing.SwingUtilities;

/**
 * Runs {@link #construct()} on a new thread, then {@link #finished()} on the event dispatch
 * thread once construct() has returned normally.
 */
public abstract class SwingWorker {
	public SwingWorker() {
	}

	/** The work, done off the event dispatch thread; returns its result. */
	public abstract Object construct();

	/** Runs on the event dispatch thread once construct() has returned. */
	public void finished() {
	}

	/** Starts the worker thread. */
	public void start() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The result of construct() is not kept. If construct() throws, the thread ends
				// and finished() is never queued.
				construct();
				// Queued, not run here, so finished() runs on the event dispatch thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						finished();
					}
				});
			}
		}, "SwingWorker");
		thread.start();
	}
}
