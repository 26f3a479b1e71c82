package com.cms.common.ui.customtab;

/**
 * State of one custom tab: its name, its buttons and, when it has one, its busy or idle status.
 */
public class CustomTabDescriptor {

	public static final int TABSTATUS_IDLE = 0;
	public static final int TABSTATUS_BUSY = 1;

	private String tabName;
	private final CustomTabButtonDescriptor[] buttons;
	private boolean hasStatus;
	/**
	 * Tabs start idle.
	 */
	private int currentStatus = TABSTATUS_IDLE;

	public CustomTabDescriptor(String title, CustomTabButtonDescriptor[] buttons) {
		this.tabName = title;
		this.buttons = buttons;
	}

	public void setTabName(String name) {
		this.tabName = name;
	}

	/**
	 * Marks whether the tab shows a busy or idle status at all.
	 */
	public void setHasStatus(boolean b) {
		this.hasStatus = b;
	}

	public int getCurrentStatus() {
		return currentStatus;
	}

	/**
	 * @param status {@link #TABSTATUS_BUSY} or {@link #TABSTATUS_IDLE}
	 */
	public void setCurrentStatus(int status) {
		// The value is stored without checking it against the two TABSTATUS constants.
		this.currentStatus = status;
	}
}
