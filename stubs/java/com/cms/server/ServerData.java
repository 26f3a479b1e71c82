/*
 * Stand-in for the business system's server: its users, databases, plants and modules.
 * Not part of the client; it exists so the client can be run and tested on this machine.
 */
package com.cms.server;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The data folder: {@code server.xml} (settings, modules, databases with their plants) and
 * {@code users.xml} (users with password, expired flag, authority and databases; written back
 * when a password changes). Web files are served from {@code web/}.
 */
final class ServerData {

	/** A user of the system. */
	static final class User {
		final String id;
		String password;
		boolean expired;
		final String authority;
		final List<String> databases;
		private final Element element;

		private User(Element e) {
			element = e;
			id = e.getAttribute("id");
			password = e.getAttribute("password");
			expired = Boolean.parseBoolean(e.getAttribute("expired"));
			authority = e.getAttribute("authority").isEmpty() ? "User" : e.getAttribute("authority");
			List<String> dbs = new ArrayList<String>();
			NodeList nl = e.getElementsByTagName("database");
			for (int i = 0; i < nl.getLength(); i++) {
				dbs.add(nl.item(i).getTextContent().trim());
			}
			databases = Collections.unmodifiableList(dbs);
		}
	}

	/** A database with its plants (code to name, in file order). */
	static final class Database {
		final String name;
		final String description;
		final Map<String, String> plants = new LinkedHashMap<String, String>();

		private Database(Element e) {
			name = e.getAttribute("name");
			description = e.getAttribute("description");
			NodeList nl = e.getElementsByTagName("plant");
			for (int i = 0; i < nl.getLength(); i++) {
				Element p = (Element) nl.item(i);
				plants.put(p.getAttribute("code"), p.getAttribute("name"));
			}
		}

		String firstPlant() {
			return plants.isEmpty() ? "" : plants.keySet().iterator().next();
		}
	}

	/** A module offered to every user. */
	static final class Module {
		final String code;
		final String eula;

		private Module(Element e) {
			code = e.getAttribute("code");
			eula = "Y".equalsIgnoreCase(e.getAttribute("eula")) ? "Y" : "N";
		}
	}

	private final File dir;
	private final File usersFile;
	private final Document usersDoc;
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, Database> databases = new LinkedHashMap<String, Database>();
	private final List<Module> modules = new ArrayList<Module>();
	private final Map<String, String> settings = new LinkedHashMap<String, String>();

	/**
	 * Reads the data folder.
	 *
	 * @param dir the data folder
	 * @throws IOException when a file is missing or not valid XML
	 */
	ServerData(File dir) throws IOException {
		this.dir = dir;
		this.usersFile = new File(dir, "users.xml");
		Document server = read(new File(dir, "server.xml"));
		Element settingsElement = (Element) server.getElementsByTagName("settings").item(0);
		if (settingsElement != null) {
			NodeList nl = settingsElement.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i) instanceof Element) {
					settings.put(nl.item(i).getNodeName(), nl.item(i).getTextContent().trim());
				}
			}
		}
		NodeList nl = server.getElementsByTagName("module");
		for (int i = 0; i < nl.getLength(); i++) {
			modules.add(new Module((Element) nl.item(i)));
		}
		nl = server.getElementsByTagName("database");
		for (int i = 0; i < nl.getLength(); i++) {
			Database db = new Database((Element) nl.item(i));
			databases.put(db.name, db);
		}
		usersDoc = read(usersFile);
		usersDoc.setXmlStandalone(true);
		nl = usersDoc.getElementsByTagName("user");
		for (int i = 0; i < nl.getLength(); i++) {
			User u = new User((Element) nl.item(i));
			users.put(u.id.toUpperCase(), u);
		}
	}

	private static Document read(File f) throws IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
		} catch (SAXException | ParserConfigurationException e) {
			throw new IOException("Cannot read " + f + ": " + e.getMessage(), e);
		}
	}

	File getWebRoot() {
		return new File(dir, "web");
	}

	/**
	 * @param id a user ID in any case
	 * @return the user, or null
	 */
	synchronized User getUser(String id) {
		return id == null ? null : users.get(id.trim().toUpperCase());
	}

	Database getDatabase(String name) {
		return databases.get(name);
	}

	List<Module> getModules() {
		return modules;
	}

	/**
	 * @param key a setting's element name in server.xml
	 * @param def the value when the setting is absent or empty
	 */
	String setting(String key, String def) {
		String v = settings.get(key);
		return v == null || v.isEmpty() ? def : v;
	}

	/**
	 * Sets a new password, clears the expired flag and writes users.xml.
	 *
	 * @throws IOException when the file cannot be written
	 */
	synchronized void changePassword(User user, String newPassword) throws IOException {
		user.password = newPassword;
		user.expired = false;
		user.element.setAttribute("password", newPassword);
		user.element.setAttribute("expired", "false");
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.transform(new DOMSource(usersDoc), new StreamResult(usersFile));
		} catch (TransformerException e) {
			throw new IOException("Cannot write " + usersFile + ": " + e.getMessage(), e);
		}
	}
}
