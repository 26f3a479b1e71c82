package com.cms.common.debug;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A repaint manager that logs components invalidated or repainted off the event dispatch thread
 * while they are showing, with the calling stack at debug level.
 */
public class ThreadCheckingRepaintManager extends RepaintManager {

	private static final Logger logger = LogManager.getLogger(ThreadCheckingRepaintManager.class);

	/**
	 * When false, this manager behaves as a plain RepaintManager.
	 */
	private final boolean checkThreads;

	/**
	 * @param checkThreads whether off-thread calls are logged
	 */
	public ThreadCheckingRepaintManager(boolean checkThreads) {
		this.checkThreads = checkThreads;
	}

	@Override
	public synchronized void addInvalidComponent(JComponent component) {
		check(component);
		super.addInvalidComponent(component);
	}

	@Override
	public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
		check(component);
		super.addDirtyRegion(component, x, y, w, h);
	}

	private void check(JComponent component) {
		// Only showing components are reported: building a UI off the event thread before it is
		// displayed is not flagged.
		if (checkThreads && !SwingUtilities.isEventDispatchThread() && component.isShowing()) {
			String message = "Swing component used off the event dispatch thread (" + Thread.currentThread().getName()
					+ "): " + component.getClass().getName();
			if (logger.isDebugEnabled()) {
				// The exception only carries the caller's stack trace into the log; it is never
				// thrown.
				logger.debug(message, new Exception("stack of the call"));
			} else {
				logger.warn(message);
			}
		}
	}
}
