package com.cms.common.ser.obj;

/**
 * Asks the server to switch the session to another database and plant.
 */
public class CMSChangeDatabasePlantRequest {

	private String database;
	private String plant;
	/**
	 * Defaults to 0 until setScreenMode is called; database and plant start null.
	 */
	private int screenMode;

	public CMSChangeDatabasePlantRequest() {
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String db) {
		this.database = db;
	}

	public String getPlant() {
		return plant;
	}

	public void setPlant(String plant) {
		this.plant = plant;
	}

	public int getScreenMode() {
		return screenMode;
	}

	public void setScreenMode(int mode) {
		this.screenMode = mode;
	}
}
