package com.cms.client.core.connection;

import com.cms.common.record.InputRecord;
import com.cms.common.record.MalformedRecordException;
import com.cms.common.record.OutputRecord;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A class representing a socket connection to the server.
 * 
 */
public class SocketManager implements ISocketManager {

	/**
	 * The Log4j Logger for this class.
	 * 
	 */
	static Logger logger = LogManager.getLogger(SocketManager.class);

	/**
	 * the number of connected socket managers.
	 * 
	 */
	private static int connectedSocketManagers = 0;

	/**
	 * the socket for this connection.
	 * 
	 */
	private volatile Socket socket;

	/**
	 * the host for this connection.
	 * 
	 */
	private String host;

	/**
	 * the name of this connection.
	 * 
	 */
	private String name;

	/**
	 * the InputRecord for this socket.
	 * 
	 */
	private InputRecord inputRecord;

	/**
	 * last time we tried to read from this socket.
	 * 
	 */
	private long lastRead = System.currentTimeMillis();

	/**
	 * input stream for this socket.
	 * 
	 */
	private BufferedInputStream inputStream;

	/**
	 * output stream for this socket.
	 * 
	 */
	private BufferedOutputStream outputStream;

	/**
	 * list of listeners.
	 * 
	 */
	private transient Set<SocketManagerListener> socketManagerListeners = new CopyOnWriteArraySet<SocketManagerListener>();

	/**
	 * port for this connection.
	 * 
	 */
	private int port;

	/**
	 * whether or not we notified if the connection was lost.
	 * 
	 */
	private boolean notifiedConnectionLost = false;

	/**
	 * public constructor which takes the name, host, and port.
	 * 
	 * @param name
	 *                  the name of the socket connection.
	 * @param host
	 *                  the host to connect to.
	 * @param port
	 *                  the port to use.
	 */
	public SocketManager(String name, String host, int port) {
		this.name = name;
		this.host = host;
		this.port = port;
	}

	/**
	 * get the name for this connection.
	 * 
	 * @return the name for this connection.
	 */
	public String getName() {
		return name;
	}

	/**
	 * 
	 * @param name
	 *                  the name of the connection.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * initializes this socket.
	 * 
	 * @param cookieData
	 *                  the cookie data to send down this socket once it is
	 *                  opened.
	 * @throws IOException
	 *                   if there is any exception connecting to the host.
	 */
	public void init(final String cookieData) throws IOException {
		if (logger.isDebugEnabled()) {
			logger.debug("creating new connection to " + this.host + ":"
					+ this.port);
		}
		if (this.host == null) {
			throw new IOException("Null Host");
		}
		socket = new Socket();
		// The 500 ms read timeout lets the forced read in pollData end with SocketTimeoutException
		// instead of blocking the poller forever.
		socket.setSoTimeout(500);
		socket.connect(new InetSocketAddress(this.host, this.port));

		inputStream = new BufferedInputStream(socket.getInputStream());
		outputStream = new BufferedOutputStream(socket.getOutputStream());

		if (!getName().equals("Login")) {
			connectedSocketManagers++;
		}

		// The cookie goes out before the poller starts. Any reply waits in the socket buffer until
		// the first poll reads it.
		if (cookieData != null) {
			sendRequest(cookieData);
		}

		final Thread thread = new Thread(new Runnable() {
			public void run() {
				// The loop ends once closeConnection closes or nulls the socket, or on an
				// unrecoverable poll error.
				while (isInternalConnected()) {
					try {
						pollData();
					} catch (UnrecoverableCommunicationException e) {
						logger.error("Error while polling on " + getName(), e);
						if (!notifiedConnectionLost) {
							fireConnectionLost("IO Exception while polling");
						}
						break;
					}
					// pause very briefly before we continue
					try {
						Thread.sleep(2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}, "poller - sm:" + this.port);
		thread.setDaemon(true);
		thread.start();
		// Unlike the SSL variant, listeners are told here on the caller's thread, after the poller
		// is already running.
		fireConnectionInitialized();
	}

	/**
	 * Determines if the socket is connected.
	 * 
	 * @return true if we are currently connected to the host.
	 */
	public boolean isSocketConnected() {
		if (socket == null) {
			return false;
		}
		return this.socket.isConnected();
	}

	/**
	 * send this request down our connection.
	 * 
	 * @param data
	 *                  the bytes to send.
	 * @throws IOException
	 *                   i there is a problem.
	 */
	public void sendRequest(String data) throws IOException {
		if (!isInternalConnected()) {
			logger.warn("Not currently connected - request not sent");
			// before we throw the exception, notify people that we had problems
			// connecting
			notifyServerConnectionLost(new Exception(
					"Not connected when attempting send."));
			return;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("sendRequest [" + data + "]");
		}
		try {
			outputStream.write(new OutputRecord().append(data).getBytes());
			outputStream.flush();
		} catch (IOException e) {
			notifyServerConnectionLost(e);
			logger.error("sendRequest(): " + e.getMessage());
			throw e;
		}
	}

	/**
	 * fire off a listening event when a new record is received.
	 * 
	 * @param record
	 *                  the portion of the record received.
	 */
	private void completeMessageReceived(InputRecord record) {
		if (logger.isDebugEnabled()) {
			logger.debug("Complete Message Received");
		}
		SocketManagerListener listener = null;
		for (Iterator<SocketManagerListener> iter = socketManagerListeners
				.iterator(); iter.hasNext();) {
			listener = iter.next();
			listener.responseReceived(record);
		}
	}

	/**
	 * notify all listeners that the connection has been initialized.
	 * 
	 */
	private void fireConnectionInitialized() {
		if (logger.isDebugEnabled()) {
			logger.debug("Connection Initialized");
		}
		SocketManagerListener listener = null;
		for (Iterator<SocketManagerListener> iter = socketManagerListeners
				.iterator(); iter.hasNext();) {
			listener = iter.next();
			listener.connectionInitialized();
		}
	}

	/**
	 * notify all listeners that the connection has been lost.
	 * 
	 * @param errorMessage
	 *                  the message to send.
	 */
	private void fireConnectionLost(String errorMessage) {
		if (logger.isDebugEnabled()) {
			logger.debug("Connection Lost");
		}
		SocketManagerListener listener = null;
		for (Iterator<SocketManagerListener> iter = socketManagerListeners
				.iterator(); iter.hasNext();) {
			listener = iter.next();
			listener.connectionLost(this, errorMessage);
		}
	}

	/**
	 * notify all listeners that the connection has been re-established.
	 * 
	 * @param connectionID
	 *                  the message to send.
	 */
	private void fireConnectionReEstablished(String connectionID) {
		if (logger.isDebugEnabled()) {
			logger.debug("Connection Lost");
		}
		SocketManagerListener listener = null;
		for (Iterator<SocketManagerListener> iter = socketManagerListeners
				.iterator(); iter.hasNext();) {
			listener = iter.next();
			listener.connectionReEstablished(connectionID);
		}
	}

	/**
	 * add a socket manager listener to this manager.
	 * 
	 * @param socketManagerListener
	 *                  the listener to add.
	 */
	public void addSocketManagerListener(
			SocketManagerListener socketManagerListener) {
		// The copy-on-write set lets a callback add or remove listeners without disturbing a
		// delivery in progress. Adding the same listener twice has no effect.
		socketManagerListeners.add(socketManagerListener);
	}

	/**
	 * remove a socket manager listener from this manager.
	 * 
	 * @param socketManagerListener
	 *                  the listener to remove.
	 */
	public void removeSocketManagerListener(
			SocketManagerListener socketManagerListener) {
		socketManagerListeners.remove(socketManagerListener);
	}

	/**
	 * checks to see admin socket connection is connected.
	 * 
	 * @return wheher or not we are connected to the host.
	 */
	private boolean isInternalConnected() {
		// The volatile field is read once, so the null check and isClosed see the same socket even
		// if another thread nulls it in between.
		Socket current = socket;
		return current != null && !current.isClosed();
	}

	/**
	 * repeatedly called by the timer/poller - this checks for incoming data on
	 * the sockets.
	 * 
	 * @exception UnrecoverableCommunicationException
	 *                               if we have a major problem and the rest of
	 *                               the polling needs to abort.
	 */
	void pollData() throws UnrecoverableCommunicationException {
		int available = 0, read = 0;
		// not even connected, return
		if (!isInternalConnected()) {
			// Returns instead of throwing. The poller loop's own connection check ends polling.
			return;
		}
		try {
			// read the data
			while (inputStream.available() > 0
					|| System.currentTimeMillis() - lastRead > 10000) {
				// Read again on each pass, because the count in the loop condition may be stale by
				// now.
				available = inputStream.available();
				// this is to force read() to happen and fail if we last tried
				// to read 10 seconds ago
				if (available == 0) {
					lastRead = System.currentTimeMillis();
					available = 1;
				}
				// loop until all available input is read
				for (int x = 0; x < available; x++) {
					read = 0;
					try {
						read = inputStream.read();
					}
					catch (SocketTimeoutException e) {
						break;
					} catch (InterruptedIOException e) {
						break;
					}
					// this is true when the stream we are reading from is
					// closed
					if (read == -1) {
						notifyServerConnectionLost(new Exception(
								"Reached end of stream"));
						closeConnection();
						return;
					}
					try {
						if (inputRecord == null) {
							inputRecord = new InputRecord();
						}
						// append only one byte at a time
						inputRecord.append((byte) read);
						// if complete, fire event and null out the record
						if (inputRecord.complete()) {
							completeMessageReceived(inputRecord);
							// null out the inputRecord - we are complete
							inputRecord = null;
						}
					} catch (MalformedRecordException e) {
						// The partial record is dropped, and the exception ends the poller thread.
						logger.error("Bad record", e);
						inputRecord = new InputRecord();
						throw new UnrecoverableCommunicationException(
								"Bad record received", e);
					}
				}

			}
		} catch (IOException e) {
			// Any other read error closes the socket, so the poller loop stops after this throw.
			notifyServerConnectionLost(e);
			logger.warn("IO Exception", e);
			closeConnection();
			throw new UnrecoverableCommunicationException("IO Exception", e);
		}
	}

	/**
	 * close this connection.
	 */
	public void closeConnection() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			logger.warn("IO Exception closing connection", e);
		} finally {
			socket = null;
		}
	}

	/**
	 * our connection has been lost.
	 * 
	 */
	private void notifyServerConnectionLost(Exception e) {
		// if not already notified, send message
		if (!notifiedConnectionLost
				&& !getName().equals("Login")) {
			// Always spit this message out
			logger.fatal("The connection to " + getName() + " has been lost.",
					e);
			fireConnectionLost("The connection to " + getName()
					+ " has been lost.");
			notifiedConnectionLost = true;
			connectedSocketManagers--;
			if (connectedSocketManagers == 0) {
			}
		} else {
			fireConnectionLost("The connection to " + getName()
					+ " has been lost.");
		}
	}

	/**
	 * toString.
	 * 
	 * @return our string.
	 */
	public String toString() {
		return "SocketManager[" + name + " - " + this.host + ":" + this.port
				+ "]";
	}
}
