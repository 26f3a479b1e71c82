/*
 * Stand-in for the business system's server: one logged-in client and its green-screen state.
 * Not part of the client; it exists so the client can be run and tested on this machine.
 */
package com.cms.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A session made by a good logon. Its salt is the cookie the client sends first on each service
 * socket. It is online while at least one service socket is bound to it.
 */
final class Session {

	/** Options of the main menu: number, title. */
	static final String[][] MENU = {
		{"1", "Order Entry"},
		{"2", "Production Scheduling"},
		{"3", "Inventory"},
		{"4", "Shipping"},
	};

	final String salt;
	final ServerData.User user;
	private String database;
	private String plant;
	private boolean crmMode;
	private String message = "";
	private String menuOption = "";
	private final Connection[] sockets = new Connection[6];

	Session(String salt, ServerData.User user, String database, String plant) {
		this.salt = salt;
		this.user = user;
		this.database = database;
		this.plant = plant;
	}

	synchronized String getDatabase() {
		return database;
	}

	synchronized String getPlant() {
		return plant;
	}

	synchronized void setDatabasePlant(String database, String plant) {
		this.database = database;
		this.plant = plant;
	}

	synchronized boolean isCrmMode() {
		return crmMode;
	}

	synchronized void setCrmMode(boolean crmMode) {
		this.crmMode = crmMode;
	}

	synchronized void setMessage(String message) {
		this.message = message == null ? "" : message;
	}

	/**
	 * Handles a screen request: PAGEUP goes back to the main menu, ENTER runs the command line
	 * (a menu option number), REFRESH only shows the current screen again.
	 */
	synchronized void screenAction(String aid, String command) {
		String cmd = command == null ? "" : command.trim();
		if ("PAGEUP".equalsIgnoreCase(aid)) {
			menuOption = "";
		} else if ("ENTER".equalsIgnoreCase(aid)) {
			message = "";
			if (!cmd.isEmpty()) {
				String title = menuTitle(cmd);
				if (title == null) {
					message = "Option " + cmd + " is not valid on the " + (menuOption.isEmpty() ? "main menu" : menuTitle(menuOption) + " menu") + ".";
				} else if (menuOption.isEmpty()) {
					menuOption = cmd;
				} else {
					message = "Press Page Up to return to the main menu first.";
				}
			}
		}
	}

	private static String menuTitle(String option) {
		for (String[] m : MENU) {
			if (m[0].equals(option)) {
				return m[1];
			}
		}
		return null;
	}

	/**
	 * @return the lines of the session's current screen
	 */
	synchronized List<String> screen(ServerData data) {
		List<String> lines = new ArrayList<String>();
		String now = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(new Date());
		lines.add(String.format(" CMS%-8s %-46s %s", menuOption.isEmpty() ? "MENU" : "MENU" + menuOption, "Sample Business Suite", now));
		lines.add(String.format("%48s", menuOption.isEmpty() ? "Main Menu" : menuTitle(menuOption)));
		lines.add("");
		ServerData.Database db = data.getDatabase(database);
		lines.add(" User . . . . . . :  " + user.id);
		lines.add(" Database . . . . :  " + String.format("%-10s %s", database, db == null ? "" : db.description));
		lines.add(" Plant  . . . . . :  " + String.format("%-10s %s", plant, db == null || db.plants.get(plant) == null ? "" : db.plants.get(plant)));
		lines.add(" Enhanced portal  :  " + (crmMode ? "On" : "Off"));
		lines.add("");
		if (menuOption.isEmpty()) {
			lines.add(" Select one of the following:");
			lines.add("");
			for (String[] m : MENU) {
				lines.add(String.format("   %2s. %s", m[0], m[1]));
			}
		} else {
			lines.add(" " + menuTitle(menuOption) + " for plant " + plant + " in database " + database + ".");
			lines.add(" No entries are open.");
			lines.add("");
			lines.add(" Page Up = Main menu");
		}
		lines.add("");
		lines.add(" " + message);
		return lines;
	}

	/**
	 * Binds a service socket to this session, replacing an earlier socket of that type.
	 */
	synchronized void bind(Connection c) {
		Connection old = sockets[c.getServiceType()];
		sockets[c.getServiceType()] = c;
		c.setSession(this);
		if (old != null && old != c) {
			old.setSession(null);
			old.close();
		}
	}

	/**
	 * Unbinds a closed service socket.
	 */
	synchronized void unbind(Connection c) {
		if (sockets[c.getServiceType()] == c) {
			sockets[c.getServiceType()] = null;
		}
	}

	/**
	 * @return true while a service socket is bound
	 */
	synchronized boolean isOnline() {
		for (Connection c : sockets) {
			if (c != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the socket of the given service type, else any bound socket, else null
	 */
	synchronized Connection socketFor(int serviceType) {
		if (sockets[serviceType] != null) {
			return sockets[serviceType];
		}
		for (Connection c : sockets) {
			if (c != null) {
				return c;
			}
		}
		return null;
	}
}
