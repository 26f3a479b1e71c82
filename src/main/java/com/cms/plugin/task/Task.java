package com.cms.plugin.task;

/**
 * A part of a plug-in with its own life cycle, driven by its controller.
 */
public abstract class Task {

	/**
	 * Subclasses implement all five steps; the controller decides their order.
	 */
	public Task() {
	}

	/** Builds the task. */
	public abstract void init();

	/** Shows the task and begins its work. */
	public abstract void start();

	/** Pauses the task. */
	public abstract void hold();

	/** Begins the task again. */
	public abstract void restart();

	/** Ends the task. */
	public abstract void exit();
}
