package com.cms.common.ui;

import java.awt.Component;

/**
 * Describes one dockable view of a plug-in: its key, title, component and where it docks.
 * Size attributes read "name=value;name=value;" with the names resize, floatable, closeable,
 * maximizable and autohide.
 */
public class ViewDescriptor {

	public static final String LOCATION_EAST = "LOCATION_EAST";
	public static final String LOCATION_MAIN = "LOCATION_MAIN";
	public static final String LOCATION_NORTH = "LOCATION_NORTH";
	public static final String LOCATION_SOUTH = "LOCATION_SOUTH";
	public static final String LOCATION_WEST = "LOCATION_WEST";

	private String key;
	private String title;
	private Component component;
	/**
	 * Defaults to main. setLocation maps null back to main, so getLocation never returns null.
	 */
	private String location = LOCATION_MAIN;
	/**
	 * Empty rather than null, so callers can parse the attributes without a null check.
	 */
	private String sizeAttributes = "";

	public ViewDescriptor() {
	}

	public ViewDescriptor(String key, String title, Component component, String location) {
		this.key = key;
		this.title = title;
		this.component = component;
		// Goes through setLocation, so a null location becomes LOCATION_MAIN. Any other string is
		// kept as given.
		setLocation(location);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Component getComponent() {
		return component;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location == null ? LOCATION_MAIN : location;
	}

	/**
	 * @return the size attributes, never null
	 */
	public String getSizeAttributes() {
		return sizeAttributes;
	}

	public void setSizeAttributes(String sizeAttributes) {
		// Null becomes empty, which keeps the never-null rule of the getter.
		this.sizeAttributes = sizeAttributes == null ? "" : sizeAttributes;
	}
}
