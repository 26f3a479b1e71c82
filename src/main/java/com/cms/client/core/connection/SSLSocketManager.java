package com.cms.client.core.connection;

import com.cms.common.connection.SSLStreamReader;
import com.cms.common.record.InputRecord;
import com.cms.common.record.MalformedRecordException;
import com.cms.common.record.OutputRecord;
import com.cms.common.util.nio.ChannelIOSecure;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A class representing a client-side SSL connection.
 * 
 */
public class SSLSocketManager implements ISocketManager {

	/**
	 * The Log4j Logger for this class.
	 * 
	 */
	static Logger logger = LogManager.getLogger(SSLSocketManager.class);

	/**
	 * the number of connected socket managers.
	 * 
	 */
	private static int connectedSocketManagers = 0;

	/**
	 * the SSLSocket for this connection.
	 * 
	 */
	private SSLSocket socket;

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
	private transient HashSet<SocketManagerListener> socketManagerListeners = new HashSet<SocketManagerListener>();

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
	 * name of file containing TLS trusted issuer certificates.
	 * 
	 */
	private static final String TRUST_STORE_FILE = "clientTruststore.jks";

	/**
	 * name of file containing TLS client authentication certificates.
	 * 
	 */
	private static final String KEY_STORE_FILE = "clientKeystore.jks";

	/**
	 * name of file containing TLS dsa trusted issuer certificates.
	 * 
	 */
	private static final String DSA_TRUST_STORE_FILE = "clientTruststore_dsa.jks";

	/**
	 * name of file containing TLS dsa client authentication certificates.
	 * 
	 */
	private static final String DSA_KEY_STORE_FILE = "clientKeystore_dsa.jks";
	
	/**
	 * the passphase for the trust and key stores.
	 * 
	 */
	private static final String STORE_PASSPHASE = "<store-passphrase>";

	/**
	 * Boolean flag to tell threads to stop polling the data when it changes
	 * 
	 */
	private boolean continuePolling = true;

	/***
	 * A boolean for whether or not the socket factory has been initialized, so
	 * the initialization method will only fire once
	 */
	private static boolean isSocketFactoryInitialized = false;

	/**
	 * The socket factory that the SSL sockets should be used to created SSL
	 * connections.
	 */
	private static javax.net.ssl.SSLSocketFactory sslSocketFactory;

	/**
	 * public constructor which takes the name, host, and port.
	 * 
	 * @param name the name of the socket connection.
	 * @param host the host to connect to.
	 * @param port the port to use.
	 */
	public SSLSocketManager(String name, String host, int port) {
		super();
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
	 * @param name the name of the connection.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * initializes this socket.
	 * 
	 * @param cookieData the cookie data to send down this socket once it is
	 *                opened.
	 * @throws IOException if there is any exception connecting to the host.
	 */
	public void init(final String cookieData) throws IOException {
		if (logger.isDebugEnabled()) {
			logger.debug("SSLManager" + port + ".init()");
		}

		if (logger.isDebugEnabled()) {
			logger.debug("creating new connection to " + host + ":" + port);
		}

		if (this.host == null) {
		}

		// This call connects at once. The protocol and cipher suite settings below must come
		// before startHandshake, because they only apply to the handshake.
		socket = (SSLSocket) getSSLSocketFactory().createSocket(host, port);
		socket.setEnabledProtocols(ChannelIOSecure.PROTOCOLS_TO_ENABLE);
		socket.setTcpNoDelay(true);
		socket
				.setEnabledCipherSuites(ChannelIOSecure.CIPHER_SUITES_TO_ENABLE);
		// These two flags only take effect in server mode. setUseClientMode(true) makes this end
		// the client.
		socket.setNeedClientAuth(false);
		socket.setWantClientAuth(false);
		socket.setUseClientMode(true);
		// The handshake listener runs on its own thread, so a request sent right after init must not wait for it.
		outputStream = new BufferedOutputStream(socket.getOutputStream());

		HandshakeCompletedListener listener = new HandshakeCompletedListener() {
			// This listener is notified when the TLS handshake is complete.
			public void handshakeCompleted(HandshakeCompletedEvent event) {
				// This order is kept: listeners hear of the connection first, then the streams and
				// poller are created, and the cookie goes out last, on the new output stream.
				logger.debug("HandShake completed! on " + socket.getPort());
				fireConnectionInitialized();
				startPollingData();
				if (cookieData != null) {
					try {
						sendRequest(cookieData);
					} catch (IOException e) {
						// sendRequest has already notified listeners before rethrowing, so the
						// failure is only logged here.
						logger.error("Exception sending cookie", e);
					}
				}
			}
		};
		socket.addHandshakeCompletedListener(listener);
		logger.debug("starting SSL handshake");
		try {
			// A handshake failure is not rethrown, so init returns normally and listeners get
			// connectionLost. The completed listener never fires, so polling never starts.
			socket.startHandshake();
		} catch (IOException e) {
			logger.error("IO Exception during SSL handshake.", e);
			fireConnectionLost("IO Exception during SSL handshake.");
		}
	}

	/**
	 * Start polling.
	 */
	private void startPollingData() {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Creating Input/Output streams");
			}

			inputStream = new BufferedInputStream(new SSLStreamReader(socket));
			// This replaces the output stream made in init. sendRequest flushes after each record,
			// so the old stream holds no pending bytes.
			outputStream = new BufferedOutputStream(socket.getOutputStream());
		} catch (IOException e) {
			logger.error("IO Exception during I/O stream creation.", e);
		}

		// "Login" connections are left out of the count, matching the same check in
		// notifyServerConnectionLost, so increments and decrements stay paired. The name must not
		// be null.
		if (!getName().equals("Login")) {
			connectedSocketManagers++;
		}

		final Thread thread = new Thread(new Runnable() {
			public void run() {
				// The loop ends when closeConnection clears continuePolling, or on the first
				// unrecoverable poll error.
				while (continuePolling) {
					try {
						pollData();
					} catch (UnrecoverableCommunicationException e) {
						logger
								.error("Error while polling on " + getName(), e);
						// pollData may already have notified and set this flag. Connections named
						// "Login" never set it, so they are told here instead.
						if (!notifiedConnectionLost) {
							fireConnectionLost("IO Exception while polling");
						}
						break;
					}
					// pause very briefly before we continue
					try {
						// pollData returns at once when nothing is waiting. This pause keeps the
						// loop from spinning a core.
						Thread.sleep(2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}, "Poller " + port);
		// A daemon thread, so an open connection does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}
	
	/**
	 * Initialize the SSLContext for creating new SSLSockets.
	 * 
	 * @return Returns the SSLSocketFactory after initialization.
	 */
	private static javax.net.ssl.SSLSocketFactory getSSLSocketFactory() throws IOException {
		// The factory is built once and shared by every SSLSocketManager. A failure leaves the
		// flag false, so the next call tries again.
		if (!isSocketFactoryInitialized) {
			SSLContext sslContext = null;
			try {
				// Asks for the SunJSSE provider by name. A runtime without it throws
				// NoSuchProviderException.
				sslContext = SSLContext.getInstance("TLS", "SunJSSE");
				// build the trust store
				KeyStore trustStore = KeyStore.getInstance("JKS");
				KeyStore keyStore = KeyStore.getInstance("JKS");
					
				// The DSA stores are the ones loaded here. The resource name is resolved relative
				// to this class's package. If it is absent the stream is null, and KeyStore.load
				// then gives an empty store rather than failing.
				InputStream trustInputStream = SSLSocketManager.class
						.getResourceAsStream(DSA_TRUST_STORE_FILE);
				trustStore.load(trustInputStream, STORE_PASSPHASE.toCharArray());
				
				InputStream keyInputStream = SSLSocketManager.class.getResourceAsStream(DSA_KEY_STORE_FILE);
				keyStore.load(keyInputStream, STORE_PASSPHASE.toCharArray());

				TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("SunX509");
				trustManagerFactory.init(trustStore);
				
				KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("SunX509");
				// The same passphrase unlocks both the store and the private keys inside it.
				keyManagerFactory.init(keyStore,STORE_PASSPHASE.toCharArray());

				// Set up the client authentication key material for requests.
				sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory
						.getTrustManagers(), null);
				sslSocketFactory = sslContext.getSocketFactory();
				isSocketFactoryInitialized = true;
			} catch (NoSuchAlgorithmException nsae) {
				logger.error("No such algorithm when getting instance of " + "SSL Context.", nsae);
			} catch (NoSuchProviderException nspe) {
				logger.error("Could not find a provider for SSE implementation.", nspe);
			} catch (KeyStoreException kse) {
				logger.error("Could not load trust store", kse);
			} catch (IOException ioe) {
				logger.error("Could not load trust store", ioe);
			} catch (CertificateException ce) {
				logger.error("Could not load trust store", ce);
			} catch (KeyManagementException kme) {
				logger.error("Could not initialize SSLContext with " + "the trust store", kme);
			} catch (UnrecoverableKeyException uke) {
				logger.error("Could not load key store", uke);
			}
			// Every caught exception above leaves the flag false and is only logged. The caller
			// sees just this one IOException, and init fails before any socket is created.
			if (!isSocketFactoryInitialized) {
				throw new IOException("Could not initialize the SSL socket factory");
			}
		}
		return sslSocketFactory;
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
	 * @param data the bytes to send.
	 * @throws IOException i there is a problem.
	 */
	public void sendRequest(String data) throws IOException {
		// When not connected, this notifies listeners and returns without throwing. The data is
		// dropped.
		if (!isInternalConnected()) {
			logger
					.warn("Not currently connected - request not sent");
			// before we throw the exception, notify people that we had problems
			// connecting
			notifyServerConnectionLost(new Exception(
					"Not connected when attempting send."));
			return;
		}
		// never log requests sent on the login port
		if (this.port != SocketManagerFactory.LOGIN_PORT) {
			if (logger.isDebugEnabled()) {
				logger.debug("sendRequest [" + data + "]");
			}
		}
		try {
			// Each call sends the data as one OutputRecord and flushes it straight away.
			outputStream.write(new OutputRecord().append(data).getBytes());
			outputStream.flush();
		} catch (IOException e) {
			notifyServerConnectionLost(e);
			logger.error("Error sending request on SSL socket.", e);
			throw e;
		}
	}

	/**
	 * fire off a listening event when a new record is received.
	 * 
	 * @param record the portion of the record received.
	 */
	private void completeMessageReceived(InputRecord record) {
		if (logger.isDebugEnabled()) {
			logger.debug("Complete Message Received");
		}
		SocketManagerListener listener = null;
		for (Iterator<SocketManagerListener> iter = socketManagerListeners.iterator(); iter
				.hasNext();) {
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
		for (Iterator<SocketManagerListener> iter = socketManagerListeners.iterator(); iter
				.hasNext();) {
			listener = iter.next();
			listener.connectionInitialized();
		}
	}

	/**
	 * notify all listeners that the connection has been lost.
	 * 
	 * @param errorMessage the message to send.
	 */
	private void fireConnectionLost(String errorMessage) {
		if (logger.isDebugEnabled()) {
			logger.debug("Connection Lost");
		}
		SocketManagerListener listener = null;
		for (Iterator<SocketManagerListener> iter = socketManagerListeners.iterator(); iter
				.hasNext();) {
			listener = iter.next();
			listener.connectionLost(this,errorMessage);
		}
	}

	/**
	 * notify all listeners that the connection has been re-established.
	 * 
	 * @param connectionID the message to send.
	 */
	private void fireConnectionReEstablished(String connectionID) {
		if (logger.isDebugEnabled()) {
			logger.debug("Connection Lost");
		}
		SocketManagerListener listener = null;
		for (Iterator<SocketManagerListener> iter = socketManagerListeners.iterator(); iter
				.hasNext();) {
			listener = iter.next();
			listener.connectionReEstablished(connectionID);
		}
	}

	/**
	 * add a socket manager listener to this manager.
	 * 
	 * @param socketManagerListener the listener to add.
	 */
	public void addSocketManagerListener(
			SocketManagerListener socketManagerListener) {
		socketManagerListeners.add(socketManagerListener);
	}

	/**
	 * remove a socket manager listener from this manager.
	 * 
	 * @param socketManagerListener the listener to remove.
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
		// Checks isClosed rather than isConnected, because isConnected stays true on a socket
		// after it has been closed.
		return socket != null && !socket.isClosed();
	}

	/**
	 * repeatedly called by the timer/poller - this checks for incoming data on
	 * the sockets.
	 * 
	 * @exception UnrecoverableCommunicationException if we have a major problem
	 *                and the rest of the polling needs to abort.
	 */
	void pollData() throws UnrecoverableCommunicationException {
		// not even connected, abort polling
		if (!isInternalConnected()) {
			throw new UnrecoverableCommunicationException(
					"Connection to host lost");
		}
		int available = 0, read = 0;
		try {
			// read the data
			while ((socket != null && !socket.isClosed() && (available = inputStream.available()) > 0)
					|| System.currentTimeMillis() - lastRead > 10000) {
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
						// The partial record is dropped, and the exception stops the poller
						// thread.
						logger.error("Bad record", e);
						inputRecord = new InputRecord();
						throw new UnrecoverableCommunicationException(
								"Bad record received", e);
					}
				}

			}
			// this occurs when we try to read a closed socket
		} catch (SocketException e) {
			// the socket was closed; end this poll quietly
		} catch (IOException e) {
			notifyServerConnectionLost(e);
			closeConnection();
			throw new UnrecoverableCommunicationException("IO Exception", e);
		}
	}

	/**
	 * close this connection.
	 */
	public void closeConnection() {
		try {
			// Stop the polling
			continuePolling = false;
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			logger.warn(e);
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
		if (!notifiedConnectionLost && !getName().equals("Login")) {
			// Always spit this message out
			logger.fatal("The connection to " + getName() + " has been lost.", e);
			fireConnectionLost("The connection to " + getName() + " has been lost.");
			notifiedConnectionLost = true;
			connectedSocketManagers--;
			if (connectedSocketManagers == 0) {
			}
		}
	}

	/**
	 * toString.
	 * 
	 * @return our string.
	 */
	public String toString() {
		return "SocketManager[" + name + " - " + host + ":" + port + "]";
	}

	/**
	 * Private Helper class to simply pass the certificates on the other side.
	 */
	static class DummyTrustManager implements X509TrustManager {

		public void checkClientTrusted(X509Certificate[] chain, String authType) {
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) {
		}

		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	}
}
