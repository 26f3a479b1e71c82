/*
 * Stand-in for the business system's server: one client socket (login or service).
 * Not part of the client; it exists so the client can be run and tested on this machine.
 */
package com.cms.server;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import com.cms.common.record.InputRecord;
import com.cms.common.record.MalformedRecordException;
import com.cms.common.record.OutputRecord;

/**
 * A socket that carries records (the project's own framing) both ways. Writes are serialized, so
 * another session's thread may push a message while this socket's thread answers a request.
 */
final class Connection {

	private final Socket socket;
	private final int serviceType;
	private final InputStream in;
	private final OutputStream out;
	private volatile Session session;

	/**
	 * @param socket the accepted socket
	 * @param serviceType 0 for the login socket, 1..5 for the service sockets
	 */
	Connection(Socket socket, int serviceType) throws IOException {
		this.socket = socket;
		this.serviceType = serviceType;
		socket.setTcpNoDelay(true);
		this.in = new BufferedInputStream(socket.getInputStream());
		this.out = socket.getOutputStream();
	}

	int getServiceType() {
		return serviceType;
	}

	Session getSession() {
		return session;
	}

	void setSession(Session session) {
		this.session = session;
	}

	/**
	 * Reads the next whole record.
	 *
	 * @return the record's text, or null when the peer closed the socket
	 * @throws MalformedRecordException when the record header is invalid
	 */
	String readRecord() throws IOException, MalformedRecordException {
		InputRecord record = new InputRecord();
		while (!record.complete()) {
			int b = in.read();
			if (b < 0) {
				return null;
			}
			record.append((byte) b);
		}
		return record.toString();
	}

	/**
	 * Sends one answer, wrapped in {@code <plg:response>}.
	 *
	 * @param object the answer's object element
	 */
	synchronized void send(String object) throws IOException {
		if (CmsServer.TRACE && serviceType > 0) {
			System.out.println("CmsServer: " + this + " out: " + object);
		}
		out.write(new OutputRecord().append("<plg:response>" + object + "</plg:response>").getBytes());
		out.flush();
	}

	boolean isClosed() {
		return socket.isClosed();
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	@Override
	public String toString() {
		return "socket " + socket.getLocalPort() + "<-" + socket.getPort();
	}
}
