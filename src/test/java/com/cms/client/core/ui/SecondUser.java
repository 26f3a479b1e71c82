/*
 * Acts as a second logged-in user without a window. The constructor logs in over TLS and takes the
 * salt and the wanted service's port from the login answer. It then connects to that port, sends
 * the salt as a cookie and starts a daemon thread that queues every record it reads. Tests build
 * requests with request, send them with send and wait for a matching answer with await, which
 * drains the queue. close ends the socket, and with it the reader. OutputRecord and InputRecord
 * frame the records in both directions.
 */
package com.cms.client.core.ui;

import com.cms.client.core.connection.SSLSocketManager;
import com.cms.common.record.InputRecord;
import com.cms.common.record.MalformedRecordException;
import com.cms.common.record.OutputRecord;
import com.cms.plugin.data.SimpleElement;
import com.cms.plugin.data.newreq.Request;
import com.cms.plugin.data.newreq.RequestResponseDescriptor;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * A second, windowless user: logs in over TLS with the client's truststore, binds the messenger
 * service socket with the session's cookie and sends requests built with the client's Request.
 */
final class SecondUser implements AutoCloseable {

	/**
	 * Filled only by the reader thread and drained by await.
	 */
	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private final Socket service;
	/**
	 * Request IDs start at 1000 and rise by one per request, the logon request included.
	 */
	private long nextId = 1000;

	/** Logs in and binds the service socket of the given type (1..5). */
	SecondUser(int loginPort, String user, String password, int serviceType) throws Exception {
		KeyStore trust = KeyStore.getInstance("JKS");
		// The truststore is loaded from the client's resources beside SSLSocketManager, so this
		// user trusts the same server certificate the client does.
		try (InputStream in = SSLSocketManager.class.getResourceAsStream("clientTruststore_dsa.jks")) {
			trust.load(in, "<store-passphrase>".toCharArray());
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
		tmf.init(trust);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, tmf.getTrustManagers(), null);
		String loginData;
		// The login socket closes as soon as its single answer is read. The service socket opened
		// below carries everything else.
		try (SSLSocket login = (SSLSocket) ctx.getSocketFactory().createSocket("localhost", loginPort)) {
			Request logon = request("CMS_ClientLogon", 0);
			logon.addOption(new SimpleElement("UserName", user));
			logon.addOption(new SimpleElement("Password", password));
			logon.addOption(new SimpleElement("Database", ""));
			logon.addOption(new SimpleElement("Plant", ""));
			send(login.getOutputStream(), logon.getXml());
			loginData = read(new BufferedInputStream(login.getInputStream()));
		}
		Matcher salt = Pattern.compile("<KeyCodeSaltTag>(.*?)</KeyCodeSaltTag>").matcher(loginData);
		// If the answer has no salt tag, group(1) below throws IllegalStateException.
		salt.find();
		Matcher ports = Pattern.compile("<Value>(\\d+)</Value>").matcher(loginData);
		// The Nth <Value> number is taken as the port of service type N. For example, serviceType
		// 5 skips the first four and keeps the fifth.
		for (int i = 0; i < serviceType; i++) {
			ports.find();
		}
		service = new Socket("localhost", Integer.parseInt(ports.group(1)));
		// The first record on the service socket is the cookie holding the login salt, which binds
		// this socket to that login's session.
		send(service.getOutputStream(), "<Cookie><salt>" + salt.group(1) + "</salt></Cookie>");
		Thread reader = new Thread(() -> {
			try {
				InputStream in = new BufferedInputStream(service.getInputStream());
				// Loops until read throws, which it does when the socket closes, the stream ends
				// or a record is malformed. The thread then ends quietly.
				while (true) {
					received.add(read(in));
				}
			} catch (IOException e) {
				// closed
			}
		}, "SecondUser reader");
		// Daemon, so a reader blocked on an open socket does not keep the test JVM alive.
		reader.setDaemon(true);
		reader.start();
	}

	/** A request of the client's own kind, with the next ID. */
	Request request(String name, int serviceType) {
		RequestResponseDescriptor rrd = new RequestResponseDescriptor();
		rrd.setRequestName(name);
		rrd.setServiceType(serviceType);
		Request r = new Request(rrd, null);
		r.setId(Long.valueOf(nextId++));
		return r;
	}

	void send(Request r) throws IOException {
		send(service.getOutputStream(), r.getXml());
	}

	/** The next record received that contains the text, within 10 s. */
	String await(String text) throws Exception {
		// Polls for up to 10 seconds in 100 ms steps. Records that arrive without the text are
		// discarded, so a later await cannot see them.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			String r = received.poll(100, TimeUnit.MILLISECONDS);
			if (r != null && r.contains(text)) {
				return r;
			}
		}
		throw new AssertionError("Nothing received with " + text);
	}

	private static void send(OutputStream out, String xml) throws IOException {
		// OutputRecord frames the XML so the server reads one complete record per send, and flush
		// pushes it out at once.
		out.write(new OutputRecord().append(xml).getBytes());
		out.flush();
	}

	private static String read(InputStream in) throws IOException {
		InputRecord record = new InputRecord();
		try {
			// Reads byte by byte until InputRecord reports a complete record, so no byte of the
			// next record is consumed. End of stream in the middle of a record becomes an
			// IOException.
			while (!record.complete()) {
				int b = in.read();
				if (b < 0) {
					throw new IOException("closed");
				}
				record.append((byte) b);
			}
		} catch (MalformedRecordException e) {
			// Malformed framing is rethrown as an IOException, which also ends the reader loop.
			throw new IOException(e);
		}
		return record.toString();
	}

	@Override
	public void close() throws IOException {
		service.close();
	}
}
