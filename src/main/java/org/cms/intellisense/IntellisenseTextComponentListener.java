package org.cms.intellisense;

/**
 * The command line's intellisense listener, shared by all command lines.
 */
public class IntellisenseTextComponentListener {

	/**
	 * Created once at class load and shared by every command line.
	 */
	private static final IntellisenseTextComponentListener sharedInstance = new IntellisenseTextComponentListener();

	/**
	 * Volatile, so a change made on one thread is seen on others.
	 */
	private volatile boolean useFastAccess = false;

	public static IntellisenseTextComponentListener getSharedInstance() {
		return sharedInstance;
	}

	/**
	 * @param b whether fast access (the active command line) is on
	 */
	public void setUseFastAccess(boolean b) {
		this.useFastAccess = b;
	}
}
