package com.cms.common.ser.obj;

/**
 * Switches the session's CRM (enhanced portal) mode on or off.
 */
public class CRMPreferencesRequest {

	/**
	 * False by default, so a new request switches the mode off unless set.
	 */
	private boolean crmMode;

	public CRMPreferencesRequest() {
	}

	public boolean isCrmMode() {
		return crmMode;
	}

	public void setCrmMode(boolean crmMode) {
		this.crmMode = crmMode;
	}
}
