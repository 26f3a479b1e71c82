package com.cms.common.connection;

import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.SSLSocket;

/**
 * An input stream over an SSL socket whose {@link #available()} tells the truth.
 * <p>
 * An SSL socket's own stream reports nothing available until a read has decrypted a record,
 * so a daemon thread reads the socket and keeps what arrives in a buffer; reads take from
 * that buffer and block only while it is empty.
 */
public class SSLStreamReader extends InputStream {

	private static final int CHUNK = 8192;

	private final InputStream in;
	/**
	 * Live data is buffer[start .. start+count); reads move start forward and store moves the data
	 * back to 0 when it compacts.
	 */
	private byte[] buffer = new byte[CHUNK];
	private int start;
	private int count;
	private boolean eof;
	/**
	 * Set by the pump thread when the socket read fails; readers see it only after the buffered
	 * bytes are used up.
	 */
	private IOException failure;
	private boolean closed;

	public SSLStreamReader(SSLSocket socket) throws IOException {
		this.in = socket.getInputStream();
		Thread reader = new Thread(new Runnable() {
			public void run() {
				pump();
			}
		}, "SSLStreamReader " + socket.getPort());
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * Runs on the daemon thread until end of stream or a failure; eof is set in both cases so
	 * waiting readers wake.
	 */
	private void pump() {
		byte[] chunk = new byte[CHUNK];
		try {
			while (true) {
				int n = in.read(chunk);
				if (n < 0) {
					break;
				}
				store(chunk, n);
			}
		} catch (IOException e) {
			synchronized (this) {
				failure = e;
			}
		}
		synchronized (this) {
			eof = true;
			notifyAll();
		}
	}

	private synchronized void store(byte[] chunk, int n) {
		// Example: capacity 8192, start 6000, count 1000, n 3000: 10000 does not fit at the tail
		// but 4000 fits, so the live bytes move to 0 instead of growing.
		if (start + count + n > buffer.length) {
			if (count + n > buffer.length) {
				// The buffer has no upper bound: if readers fall behind it keeps doubling.
				byte[] bigger = new byte[Math.max(buffer.length * 2, count + n)];
				System.arraycopy(buffer, start, bigger, 0, count);
				buffer = bigger;
			} else {
				System.arraycopy(buffer, start, buffer, 0, count);
			}
			start = 0;
		}
		System.arraycopy(chunk, 0, buffer, start + count, n);
		count += n;
		notifyAll();
	}

	/**
	 * Waits until data, the end of the stream or a failure is there.
	 *
	 * @return false at the end of the stream
	 */
	private boolean await() throws IOException {
		// Closing also wakes a waiting reader, so a blocked read returns -1 after close instead of
		// waiting on the socket.
		while (count == 0 && !eof && !closed) {
			try {
				wait();
			} catch (InterruptedException e) {
				// Restores the interrupt flag before turning the interrupt into an
				// InterruptedIOException.
				Thread.currentThread().interrupt();
				throw new java.io.InterruptedIOException("Interrupted while reading");
			}
		}
		if (count > 0) {
			return true;
		}
		// Buffered bytes are handed out before the failure is thrown; after close the failure is
		// not thrown and -1 is returned.
		if (failure != null && !closed) {
			throw failure;
		}
		return false;
	}

	@Override
	public synchronized int read() throws IOException {
		if (!await()) {
			return -1;
		}
		int b = buffer[start] & 0xff;
		start++;
		count--;
		return b;
	}

	@Override
	public synchronized int read(byte[] b, int off, int len) throws IOException {
		// A zero-length read returns 0 without blocking, even at end of stream.
		if (len == 0) {
			return 0;
		}
		if (!await()) {
			return -1;
		}
		// Returns as many bytes as are buffered, up to len; it never waits to fill b.
		int n = Math.min(len, count);
		System.arraycopy(buffer, start, b, off, n);
		start += n;
		count -= n;
		return n;
	}

	@Override
	public synchronized int available() throws IOException {
		if (count == 0 && failure != null && !closed) {
			throw failure;
		}
		return count;
	}

	@Override
	public void close() throws IOException {
		synchronized (this) {
			closed = true;
			notifyAll();
		}
		// Done outside the lock so readers and the pump thread are not held up while the socket
		// stream closes.
		in.close();
	}
}
