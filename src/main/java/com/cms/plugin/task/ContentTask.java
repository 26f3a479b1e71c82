package com.cms.plugin.task;

/**
 * A task that only shows content: its life-cycle steps do nothing.
 */
public class ContentTask extends Task {

	public ContentTask() {
		super();
	}

	/**
	 * Every step is empty, so a controller may call them in any order.
	 */
	public void init() {
	}

	public void start() {
	}

	public void hold() {
	}

	public void restart() {
	}

	public void exit() {
	}
}
