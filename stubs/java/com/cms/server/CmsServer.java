/*
 * Stand-in for the business system's server (the client's counterpart that this machine lacks).
 * Not part of the client: it exists so the client can be run and tested end to end here.
 * It listens on localhost only: a TLS login port, five plain service ports and an HTTP port for
 * the help, download and dashboards files, and works on the data folder given as argument.
 */
package com.cms.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import org.xml.sax.SAXException;

import com.cms.common.record.MalformedRecordException;
import com.cms.common.util.nio.ChannelIOSecure;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The server stand-in. Start it with {@code java ... com.cms.server.CmsServer DATA_DIR [loginPort
 * servicePort1 httpPort]} (defaults 4444, 4445..4449, 4450), or in-process with
 * {@link #start(File, int, int, int)}; a port of 0 takes a free one. Console commands on stdin:
 * {@code drop} (drop every service socket), {@code users}, {@code stop}.
 */
public class CmsServer {

	public static final int DEFAULT_LOGIN_PORT = 4444;
	public static final int DEFAULT_SERVICE_PORT = 4445;
	public static final int DEFAULT_HTTP_PORT = 4450;

	/** Names of the five services, in service-type order 1..5. */
	static final String[] SERVICE_NAMES = {"Data", "Service", "Admin", "XML5250", "Messenger"};

	/** Service type the messenger uses; pushed messages go out on this socket. */
	static final int MESSENGER_SERVICE = 5;

	/** Request name of the green-screen requests (com.cms.plugin.jgo2.requests). */
	static final String SCREEN_REQUEST = "CMS_ScreenRequest";

	static final String SCREEN_RESPONSE = "com.cms.common.ser.obj.CMS_ServerMsgScreen";

	/** With -Dcms.server.trace=true every record in and out of a service socket is logged. */
	static final boolean TRACE = Boolean.getBoolean("cms.server.trace");

	private static final String KEYSTORE = "serverKeystore.jks";
	private static final char[] KEYSTORE_PASSPHRASE = "<store-passphrase>".toCharArray();

	private final ServerData data;
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final List<Connection> connections = new CopyOnWriteArrayList<Connection>();
	private final List<ServerSocket> serverSockets = new ArrayList<ServerSocket>();
	private final int[] servicePorts = new int[SERVICE_NAMES.length];
	private final SecureRandom random = new SecureRandom();
	private final CountDownLatch stopped = new CountDownLatch(1);
	private ServerSocket loginSocket;
	private HttpServer http;
	private volatile boolean running = true;

	private CmsServer(ServerData data) {
		this.data = data;
	}

	/**
	 * Starts a server on localhost.
	 *
	 * @param dataDir the data folder (server.xml, users.xml, web/)
	 * @param loginPort the TLS login port, 0 for a free one
	 * @param servicePort1 the first of five consecutive service ports, 0 for five free ones
	 * @param httpPort the HTTP port, 0 for a free one
	 * @return the running server
	 * @throws IOException when the data cannot be read or a port cannot be opened
	 */
	public static CmsServer start(File dataDir, int loginPort, int servicePort1, int httpPort) throws IOException {
		CmsServer server = new CmsServer(new ServerData(dataDir));
		try {
			server.open(loginPort, servicePort1, httpPort);
		} catch (IOException e) {
			server.stop();
			throw e;
		}
		return server;
	}

	private void open(int loginPort, int servicePort1, int httpPort) throws IOException {
		InetAddress local = InetAddress.getLoopbackAddress();
		SSLServerSocket ssl = (SSLServerSocket) createSSLContext().getServerSocketFactory()
				.createServerSocket(loginPort, 50, local);
		ssl.setEnabledProtocols(ChannelIOSecure.PROTOCOLS_TO_ENABLE);
		ssl.setEnabledCipherSuites(ChannelIOSecure.CIPHER_SUITES_TO_ENABLE);
		ssl.setNeedClientAuth(false);
		loginSocket = ssl;
		serverSockets.add(ssl);
		accept(ssl, 0);
		for (int i = 0; i < SERVICE_NAMES.length; i++) {
			ServerSocket ss = new ServerSocket(servicePort1 == 0 ? 0 : servicePort1 + i, 50, local);
			serverSockets.add(ss);
			servicePorts[i] = ss.getLocalPort();
			accept(ss, i + 1);
		}
		http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
		http.createContext("/", this::serveFile);
		http.start();
		log("listening on localhost: login " + getLoginPort() + " (TLS), services " + servicePorts[0] + ".."
				+ servicePorts[servicePorts.length - 1] + ", HTTP " + getHttpPort());
	}

	private static SSLContext createSSLContext() throws IOException {
		try (InputStream in = CmsServer.class.getResourceAsStream(KEYSTORE)) {
			if (in == null) {
				throw new IOException("Missing resource " + KEYSTORE);
			}
			KeyStore ks = KeyStore.getInstance("JKS");
			ks.load(in, KEYSTORE_PASSPHRASE);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
			kmf.init(ks, KEYSTORE_PASSPHRASE);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (GeneralSecurityException e) {
			throw new IOException("Cannot set up TLS: " + e.getMessage(), e);
		}
	}

	public int getLoginPort() {
		return loginSocket.getLocalPort();
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	/**
	 * Stops listening and closes every socket.
	 */
	public void stop() {
		running = false;
		for (ServerSocket ss : serverSockets) {
			try {
				ss.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
		for (Connection c : connections) {
			c.close();
		}
		if (http != null) {
			http.stop(0);
		}
		stopped.countDown();
	}

	/**
	 * Closes every service socket (the sessions stay, so a client may reconnect with its cookie).
	 */
	public void dropServiceSockets() {
		for (Connection c : connections) {
			if (c.getServiceType() > 0) {
				c.close();
			}
		}
	}

	private void accept(final ServerSocket ss, final int serviceType) {
		Thread t = new Thread(() -> {
			while (running) {
				Socket s;
				try {
					s = ss.accept();
				} catch (IOException e) {
					break;
				}
				Thread worker = new Thread(() -> serve(s, serviceType), "CmsServer " + serviceType + " " + s.getPort());
				worker.setDaemon(true);
				worker.start();
			}
		}, "CmsServer accept " + ss.getLocalPort());
		t.setDaemon(true);
		t.start();
	}

	private void serve(Socket s, int serviceType) {
		Connection c;
		try {
			c = new Connection(s, serviceType);
		} catch (IOException e) {
			closeQuietly(s);
			return;
		}
		connections.add(c);
		try {
			String record;
			while ((record = c.readRecord()) != null) {
				if (TRACE && serviceType > 0) {
					log(c + " in:  " + record);
				}
				if (serviceType == 0) {
					handleLogin(c, record);
				} else if (c.getSession() == null) {
					if (!bindCookie(c, record)) {
						break;
					}
				} else {
					handleService(c, record);
				}
			}
		} catch (IOException | MalformedRecordException e) {
			if (running && !c.isClosed()) {
				log(c + ": " + e);
			}
		} finally {
			c.close();
			connections.remove(c);
			Session session = c.getSession();
			if (session != null) {
				session.unbind(c);
				if (!session.isOnline()) {
					log(session.user.id + " is offline");
				}
			}
		}
	}

	private static void closeQuietly(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// closing anyway
		}
	}

	// ----- login socket ---------------------------------------------------------------------

	/** The request, or null after answering a malformed one with ERROR. */
	private XmlNode parse(Connection c, String record) throws IOException {
		try {
			return XmlNode.parse(record);
		} catch (SAXException e) {
			c.send(error(0, "Malformed request: " + e.getMessage()));
			return null;
		}
	}

	private void handleLogin(Connection c, String record) throws IOException {
		XmlNode req = parse(c, record);
		if (req == null) {
			return;
		}
		if ("CMS_ClientLogon".equals(req.getTag())) {
			c.send(logon(req));
		} else if ("Service_ChangePassword".equals(req.getTag())) {
			c.send(changePassword(req));
		} else {
			c.send(error(req.getId(), "Unknown request " + req.getTag() + " on the login port"));
		}
	}

	private String logon(XmlNode req) {
		long id = req.getId();
		ServerData.User user = data.getUser(req.childText("UserName"));
		if (user == null || !user.password.equals(req.childText("Password"))) {
			log("logon refused for " + req.childText("UserName") + ": wrong user ID or password");
			return serviceResponse(id, false, "Invalid user ID or password.");
		}
		if (user.expired) {
			log("logon refused for " + user.id + ": password expired");
			return serviceResponse(id, false, "Password is expired");
		}
		String database = req.childText("Database").trim();
		String plant = req.childText("Plant").trim();
		if (database.isEmpty()) {
			database = user.databases.isEmpty() ? "" : user.databases.get(0);
		}
		String reason = checkDatabasePlant(user, database, plant);
		if (reason != null) {
			log("logon refused for " + user.id + ": " + reason);
			return serviceResponse(id, false, reason);
		}
		if (plant.isEmpty()) {
			plant = data.getDatabase(database).firstPlant();
		}
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder salt = new StringBuilder();
		for (byte b : bytes) {
			salt.append(String.format("%02x", b));
		}
		Session session = new Session(salt.toString(), user, database, plant);
		sessions.put(session.salt, session);
		log(user.id + " logged on to " + database + "/" + plant);
		return loginData(id, session);
	}

	/**
	 * @return null when the user may use the database and the plant (an empty plant means the
	 *         database's first), else the reason
	 */
	private String checkDatabasePlant(ServerData.User user, String database, String plant) {
		ServerData.Database db = data.getDatabase(database);
		if (!user.databases.contains(database) || db == null) {
			return "Database " + database + " is not available to user " + user.id + ".";
		}
		if (!plant.isEmpty() && !db.plants.containsKey(plant)) {
			return "Plant " + plant + " is not a plant of database " + database + ".";
		}
		if (db.plants.isEmpty()) {
			return "Database " + database + " has no plants.";
		}
		return null;
	}

	private String loginData(long id, Session session) {
		String host = "localhost:" + getHttpPort();
		StringBuilder b = new StringBuilder("<LoginData>");
		b.append(XmlNode.element("ID", String.valueOf(id)));
		b.append(XmlNode.element("KeyCodeSaltTag", session.salt));
		for (int i = 0; i < SERVICE_NAMES.length; i++) {
			b.append("<Service>").append(XmlNode.element("Code", SERVICE_NAMES[i]))
					.append(XmlNode.element("Value", String.valueOf(servicePorts[i]))).append("</Service>");
		}
		b.append("<modules>");
		for (ServerData.Module m : data.getModules()) {
			b.append("<module>").append(XmlNode.element("Code", m.code)).append(XmlNode.element("EULA", m.eula))
					.append("</module>");
		}
		b.append("</modules>");
		b.append(XmlNode.element("basehelpurl", host + "/"));
		b.append(XmlNode.element("language", data.setting("language", "en")));
		b.append("<dates>").append(XmlNode.element("DateFormat", data.setting("dateFormat", "MDY")))
				.append(XmlNode.element("DateSeparator", data.setting("dateSeparator", "/"))).append("</dates>");
		b.append(XmlNode.element("database", session.getDatabase()));
		b.append(XmlNode.element("plant", session.getPlant()));
		b.append(XmlNode.element("authority", session.user.authority));
		b.append(XmlNode.element("dashboardsurl", "http://" + host + "/" + data.setting("dashboardsPath", "dashboards")));
		b.append(XmlNode.element("useSSL", "false"));
		b.append(XmlNode.element("IsDBCSSession", "false"));
		b.append(XmlNode.element("CMS_IFS_Root", data.setting("ifsRoot", "/cms")));
		b.append(XmlNode.element("CMS_SERVER_JAVA_VERSION", System.getProperty("java.version")));
		b.append(XmlNode.element("CMS_SERVER_JAVA_VENDOR", System.getProperty("java.vendor")));
		b.append("</LoginData>");
		return b.toString();
	}

	private String changePassword(XmlNode req) {
		long id = req.getId();
		ServerData.User user = data.getUser(req.childText("username"));
		String oldPassword = req.childText("password");
		String newPassword = req.childText("newpassword");
		if (user == null || !user.password.equals(oldPassword)) {
			return serviceResponse(id, false, "The user ID or the old password is not correct.");
		}
		if (newPassword.isEmpty()) {
			return serviceResponse(id, false, "The new password must not be empty.");
		}
		if (!newPassword.equals(req.childText("confirmpassword"))) {
			return serviceResponse(id, false, "The new password and its confirmation do not match.");
		}
		if (newPassword.equals(oldPassword)) {
			return serviceResponse(id, false, "The new password must be different from the old password.");
		}
		try {
			data.changePassword(user, newPassword);
		} catch (IOException e) {
			log("cannot save the password of " + user.id + ": " + e.getMessage());
			return serviceResponse(id, false, "The new password could not be saved.");
		}
		log(user.id + " changed the password");
		return serviceResponse(id, true, null);
	}

	// ----- service sockets ------------------------------------------------------------------

	/**
	 * Binds the socket to the session whose salt the first record (the cookie) carries.
	 *
	 * @return false when the record is not a live session's cookie
	 */
	private boolean bindCookie(Connection c, String record) {
		Session session = null;
		try {
			XmlNode cookie = XmlNode.parse(record);
			if ("Cookie".equals(cookie.getTag())) {
				session = sessions.get(cookie.childText("salt"));
			}
		} catch (SAXException e) {
			session = null;
		}
		if (session == null) {
			log(c + ": first record is not a session cookie, closing");
			return false;
		}
		boolean wasOnline = session.isOnline();
		session.bind(c);
		if (!wasOnline) {
			log(session.user.id + " is online");
		}
		return true;
	}

	private void handleService(Connection c, String record) throws IOException {
		XmlNode req = parse(c, record);
		if (req == null) {
			return;
		}
		Session session = c.getSession();
		long id = req.getId();
		String name = req.getTag();
		if ("AdminRequest_ConnectionSpeedTest".equals(name)) {
			c.send("<ServerResponse_ConnectionSpeedTest>" + XmlNode.element("ID", String.valueOf(id))
					+ "</ServerResponse_ConnectionSpeedTest>");
		} else if ("Get_DatabasesForUser".equals(name)) {
			c.send(databasesForUser(id, session));
		} else if ("com.cms.common.ser.obj.CMSChangeDatabasePlantRequest".equals(name)) {
			XmlNode payload = req.child("CMSChangeDatabasePlantRequest");
			String database = payload == null ? "" : payload.childText("database").trim();
			String plant = payload == null ? "" : payload.childText("plant").trim();
			String reason = checkDatabasePlant(session.user, database, plant);
			if (reason == null && plant.isEmpty()) {
				reason = "Choose a plant of database " + database + ".";
			}
			if (reason == null) {
				session.setDatabasePlant(database, plant);
				session.setMessage("Database changed to " + database + ", plant changed to " + plant + ".");
				log(session.user.id + " changed to " + database + "/" + plant);
				c.send(screen(id, session));
			} else {
				// refused: the reason fails the request and shows on the next screen (the page-up)
				session.setMessage(reason);
				c.send(serviceResponse(id, false, reason));
			}
		} else if ("com.cms.common.ser.obj.CRMPreferencesRequest".equals(name)) {
			XmlNode payload = req.child("CRMPreferencesRequest");
			boolean crm = payload != null && Boolean.parseBoolean(payload.childText("crmMode").trim());
			if (crm != session.isCrmMode()) {
				session.setCrmMode(crm);
				session.setMessage("Enhanced portal mode is " + (crm ? "on." : "off."));
			}
			c.send(screen(id, session));
		} else if (SCREEN_REQUEST.equals(name)) {
			XmlNode payload = req.child("ScreenRequest");
			session.screenAction(payload == null ? "REFRESH" : payload.childText("aid"),
					payload == null ? "" : payload.childText("command"));
			c.send(screen(id, session));
		} else if ("GetListOfOnLineUsers".equals(name)) {
			StringBuilder b = new StringBuilder("<ReceiveListOfOnLineUsers>");
			b.append(XmlNode.element("ID", String.valueOf(id))).append("<Users>");
			for (String user : onlineUsers()) {
				b.append(XmlNode.element("User", user));
			}
			b.append("</Users></ReceiveListOfOnLineUsers>");
			c.send(b.toString());
		} else if ("SendMessageToUser".equals(name)) {
			c.send(sendMessage(id, session, req.childText("toUser").trim(), req.childText("messageText")));
		} else {
			c.send(error(id, "Unknown request " + name));
		}
	}

	private String databasesForUser(long id, Session session) {
		StringBuilder b = new StringBuilder("<Receive_DatabasesForUser>");
		b.append(XmlNode.element("ID", String.valueOf(id))).append("<Databases>");
		for (String name : session.user.databases) {
			ServerData.Database db = data.getDatabase(name);
			if (db == null) {
				continue;
			}
			b.append("<Database>").append(XmlNode.element("DatabaseName", db.name))
					.append(XmlNode.element("DatabaseDescription", db.description)).append("<Plants>");
			for (Map.Entry<String, String> p : db.plants.entrySet()) {
				b.append("<Plant>").append(XmlNode.element("PlantCode", p.getKey()))
						.append(XmlNode.element("PlantName", p.getValue())).append("</Plant>");
			}
			b.append("</Plants></Database>");
		}
		b.append("</Databases></Receive_DatabasesForUser>");
		return b.toString();
	}

	private String screen(long id, Session session) {
		StringBuilder b = new StringBuilder("<" + SCREEN_RESPONSE + ">");
		b.append(XmlNode.element("ID", String.valueOf(id)));
		for (String line : session.screen(data)) {
			b.append(XmlNode.element("Line", line));
		}
		b.append("</" + SCREEN_RESPONSE + ">");
		return b.toString();
	}

	/**
	 * @return the IDs of the users with an online session, sorted
	 */
	public Set<String> onlineUsers() {
		Set<String> users = new TreeSet<String>();
		for (Session s : sessions.values()) {
			if (s.isOnline()) {
				users.add(s.user.id);
			}
		}
		return users;
	}

	/**
	 * Pushes ReceiveMessageFromUser to the online sessions of {@code toUser} (every other online
	 * session for *ALL).
	 */
	private String sendMessage(long id, Session from, String toUser, String text) {
		if (text == null || text.trim().isEmpty()) {
			return serviceResponse(id, false, "The message is empty.");
		}
		boolean all = "*ALL".equalsIgnoreCase(toUser);
		List<Session> targets = new ArrayList<Session>();
		for (Session s : sessions.values()) {
			if (!s.isOnline()) {
				continue;
			}
			if (all ? s != from : s.user.id.equalsIgnoreCase(toUser)) {
				targets.add(s);
			}
		}
		if (targets.isEmpty()) {
			return serviceResponse(id, false, all ? "No other user is online." : "User " + toUser + " is not online.");
		}
		String push = "<ReceiveMessageFromUser>" + XmlNode.element("ID", "0") + XmlNode.element("FromUser", from.user.id)
				+ XmlNode.element("MessageText", text) + "</ReceiveMessageFromUser>";
		int delivered = 0;
		for (Session s : targets) {
			Connection c = s.socketFor(MESSENGER_SERVICE);
			if (c == null) {
				continue;
			}
			try {
				c.send(push);
				delivered++;
			} catch (IOException e) {
				c.close();
			}
		}
		if (delivered == 0) {
			return serviceResponse(id, false, all ? "No other user is online." : "User " + toUser + " is not online.");
		}
		log(from.user.id + " sent a message to " + toUser);
		return serviceResponse(id, true, null);
	}

	// ----- answers --------------------------------------------------------------------------

	/**
	 * @param message the message (type E on failure, I on success), or null for none
	 */
	static String serviceResponse(long id, boolean success, String message) {
		StringBuilder b = new StringBuilder("<CMS_ServiceResponse>");
		b.append(XmlNode.element("ID", String.valueOf(id)));
		b.append(XmlNode.element("Status", success ? "SUCCESS" : "FAILURE"));
		b.append("<Messages>");
		if (message != null) {
			b.append("<Message>").append(XmlNode.element("Type", success ? "I" : "E"))
					.append(XmlNode.element("Text", message)).append("</Message>");
		}
		b.append("</Messages></CMS_ServiceResponse>");
		return b.toString();
	}

	static String error(long id, String message) {
		return "<ERROR>" + XmlNode.element("ID", String.valueOf(id)) + XmlNode.element("Message", message) + "</ERROR>";
	}

	// ----- HTTP -----------------------------------------------------------------------------

	private void serveFile(HttpExchange ex) throws IOException {
		try {
			File root = data.getWebRoot().getCanonicalFile();
			File f = new File(root, ex.getRequestURI().getPath()).getCanonicalFile();
			if (f.isDirectory()) {
				f = new File(f, "index.html");
			}
			boolean inside = f.toPath().startsWith(root.toPath());
			if (!inside || !f.isFile() || !"GET".equals(ex.getRequestMethod())) {
				byte[] body = "Not found".getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(404, body.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(body);
				}
				return;
			}
			String name = f.getName().toLowerCase();
			String type = name.endsWith(".html") ? "text/html; charset=UTF-8"
					: name.endsWith(".pdf") ? "application/pdf"
					: name.endsWith(".properties") || name.endsWith(".txt") ? "text/plain; charset=ISO-8859-1"
					: "application/octet-stream";
			ex.getResponseHeaders().set("Content-Type", type);
			byte[] body = Files.readAllBytes(f.toPath());
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} finally {
			ex.close();
		}
	}

	// ----- console --------------------------------------------------------------------------

	private void console() {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		try {
			String line;
			while (running && (line = in.readLine()) != null) {
				String cmd = line.trim().toLowerCase();
				if (cmd.equals("drop")) {
					log("dropping the service sockets");
					dropServiceSockets();
				} else if (cmd.equals("users")) {
					for (Session s : sessions.values()) {
						log(String.format("%-10s %-10s %-6s %s", s.user.id, s.getDatabase(), s.getPlant(),
								s.isOnline() ? "online" : "offline"));
					}
				} else if (cmd.equals("stop")) {
					stop();
				} else if (!cmd.isEmpty()) {
					log("commands: drop (drop every service socket), users, stop");
				}
			}
		} catch (IOException e) {
			// no console
		}
	}

	private static void log(String text) {
		System.out.println("CmsServer: " + text);
	}

	/**
	 * @param args DATA_DIR [loginPort servicePort1 httpPort]
	 */
	public static void main(String[] args) throws IOException, InterruptedException {
		if (args.length != 1 && args.length != 4) {
			System.err.println("usage: CmsServer DATA_DIR [loginPort servicePort1 httpPort]");
			System.exit(2);
		}
		int login = args.length == 4 ? Integer.parseInt(args[1]) : DEFAULT_LOGIN_PORT;
		int service = args.length == 4 ? Integer.parseInt(args[2]) : DEFAULT_SERVICE_PORT;
		int httpPort = args.length == 4 ? Integer.parseInt(args[3]) : DEFAULT_HTTP_PORT;
		CmsServer server = start(new File(args[0]), login, service, httpPort);
		log("console commands: drop, users, stop");
		Thread console = new Thread(server::console, "CmsServer console");
		console.setDaemon(true);
		console.start();
		server.stopped.await();
		log("stopped");
	}
}
