package com.cms.common.ui.util;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

/**
 * Runs {@link #action()} on the event dispatch thread and waits for it: directly when called on
 * that thread, else through {@link EventQueue#invokeAndWait(Runnable)}. An exception thrown by the
 * action reaches the caller as it would from a direct call.
 */
public abstract class EDTRunner {

	public EDTRunner() {
	}

	/**
	 * The work to do on the event dispatch thread.
	 */
	public abstract void action();

	public void doAction() {
		// Runs inline on the event thread, because invokeAndWait called from that thread throws an
		// Error.
		if (EventQueue.isDispatchThread()) {
			action();
			return;
		}
		try {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					action();
				}
			});
		} catch (InterruptedException e) {
			// Restores the interrupt flag. The action stays queued and may still run after this
			// returns.
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			// Any other throwable is wrapped, since doAction declares no checked exceptions.
			throw new IllegalStateException(cause);
		}
	}
}
