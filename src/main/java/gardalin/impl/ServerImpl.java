package gardalin.impl;

import java.util.logging.Logger;

import gardalin.Event;
import gardalin.Server;

/**
 * <p>
 * See interface Server.
 * 
 */
public class ServerImpl implements Server {

	static {
		Logger.getLogger("gardalin").setLevel(null); // Use parent level

		/*
		 * Load the native library: an explicitly named one first, then a 64-bit
		 * build where applicable, then the default build.
		 */
		String bitMode = System.getProperty("com.ibm.vm.bitmode");
		// If the VM bit-mode property is missing, the data-model property is read instead. If both
		// are missing, the 64-bit names are still tried.
		if (bitMode == null) {
			bitMode = System.getProperty("sun.arch.data.model");
		}
		int success = 0;

		String libname = System.getProperty("com.ibm.tivoli.tt.api.libname");
		// An explicitly named library is tried first. If it fails to load, the search goes on with
		// the built-in names.
		if (libname != null) {
			try {
				System.loadLibrary(libname);
				success = 1;
			} catch (UnsatisfiedLinkError e) {
			}
		}
		if (0 == success) {
			// The 64-bit names are tried when the mode is "64" or unknown. If both fail, the
			// 32-bit names below are still tried.
			if (bitMode == null || bitMode.equals("64")) {
				try {
					System.loadLibrary("cytapi64");
					success = 1;
				} catch (UnsatisfiedLinkError e) {
					try {
						System.loadLibrary("ttapi64");
						success = 1;
					} catch (UnsatisfiedLinkError e1) {
					}
				}
			}
		}
		if (0 == success) {
			try {
				System.loadLibrary("cytapi");
			} catch (UnsatisfiedLinkError e) {
				// This last attempt is not caught. If no library loads, UnsatisfiedLinkError
				// escapes the static initializer and the class cannot be initialized.
				System.loadLibrary("ttapi");
			}
		}
		// Native setup runs only after one of the libraries has loaded.
		onLoad();
	}

	// see gardalin.Server.
	private String m_Address;

	// see gardalin.Server.
	private long m_Config;

	// see gardalin.Server.
	private String m_TokenFilename;

	// see gardalin.Server.
	private long m_ConnectTimeout;

	// see gardalin.Server.
	private long m_ConnectRetries;

	// see gardalin.Server.
	private long m_ConnectRetryInterval;

	// see gardalin.Server.
	private int m_QueueSize;

	// see gardalin.Server.
	private boolean m_AutoClose;

	/**
	 * Timeout, retries and retry interval must each fit an unsigned 32-bit value, from 0 to
	 * 4294967295.
	 */
	private static final long UINT32_MAX = 0xFFFFFFFFL;

	/**
	 * Public constructor.
	 * 
	 * @param address
	 */
	public ServerImpl(String address) {
		m_Address = address;
		m_Config = 0l;
		m_TokenFilename = null;
		m_ConnectTimeout = 0l;
		m_ConnectRetries = 0l;
		m_ConnectRetryInterval = 0l;
		m_QueueSize = 0;
		m_AutoClose = true;
		// The address is checked natively once every field is set. The config constructor skips
		// this check.
		_verifyAddress(m_Address);
	}

	/**
	 * Public constructor.
	 * 
	 * @param config
	 */
	public ServerImpl(long config) {
		m_Address = null;
		m_Config = config;
		m_TokenFilename = null;
		m_ConnectTimeout = 0l;
		m_ConnectRetries = 0l;
		m_ConnectRetryInterval = 0l;
		m_QueueSize = 0;
		// A server built from a config value is never closed by finalize. Only the address
		// constructor turns auto-close on.
		m_AutoClose = false;
	}

	/**
	 * <p>
	 * Closes this conduit if it is still open and auto-close is enabled.
	 * 
	 */
	protected void finalize() {
		// Only a server that has auto-close on and a non-zero config is closed here.
		if (!isClosed() && m_AutoClose) {
			close();
		}
	}

	// see gardalin.Server.
	public String getAddress() {
		return m_Address;
	}

	// see gardalin.Server.
	public Event createEvent() {
		// Events are created with type HERE and strict caller checking, whatever this server's
		// settings.
		return new EventImpl();
	}

	// see gardalin.Server.
	public void close() {
		_close();
	}

	// see gardalin.Server.
	public boolean isClosed() {
		// Closed means m_Config is zero. A server built from an address therefore starts closed,
		// and one built from a non-zero config starts open.
		return (m_Config == 0);
	}

	// see gardalin.Server.
	public String getTokenFile() {
		return m_TokenFilename;
	}

	// see gardalin.Server.
	public void setTokenFile(String filename) throws Exception {
		// The token file can only change while the server is closed, and the same rule holds for
		// the queue size.
		if (!isClosed()) {
			throw new Exception("Attempted to modify active Server");
		}
		m_TokenFilename = filename;

	}

	// see gardalin.Server.
	public void setConnectTimeout(long timeout) throws IllegalArgumentException {
		if (timeout < 0) {
			throw new IllegalArgumentException("timeout < 0");
		}
		if (timeout > UINT32_MAX) {
			throw new IllegalArgumentException("timeout > " + UINT32_MAX);
		}
		m_ConnectTimeout = timeout;
	}

	// see gardalin.Server.
	public long getConnectTimeout() {
		return m_ConnectTimeout;
	}

	// see gardalin.Server.
	public void setConnectRetries(long retries) throws IllegalArgumentException {
		if (retries < 0) {
			throw new IllegalArgumentException("retries < 0");
		}
		if (retries > UINT32_MAX) {
			throw new IllegalArgumentException("retries > " + UINT32_MAX);
		}
		m_ConnectRetries = retries;
	}

	// see gardalin.Server.
	public long getConnectRetries() {
		return m_ConnectRetries;
	}

	// see gardalin.Server.
	public void setConnectRetryInterval(long interval)
			throws IllegalArgumentException {
		if (interval < 0) {
			throw new IllegalArgumentException("interval < 0");
		}
		if (interval > UINT32_MAX) {
			throw new IllegalArgumentException("interval > " + UINT32_MAX);
		}
		m_ConnectRetryInterval = interval;
	}

	// see gardalin.Server.
	public long getConnectRetryInterval() {
		return m_ConnectRetryInterval;
	}

	// see gardalin.Server.
	public void setQueueSize(int size) throws Exception {
		if (!isClosed()) {
			throw new Exception("Attempted to modify active Server");
		}
		if (size < 0) {
			throw new IllegalArgumentException("size < 0");
		}
		// The queue size is limited to 0-65535, the unsigned 16-bit range.
		if (size > 65535) {
			throw new IllegalArgumentException("size > 65535");
		}
		m_QueueSize = size;
	}

	// see gardalin.Server.
	public int getQueueSize() {
		return m_QueueSize;
	}

	/**
	 * Native initialization, run once the library has been loaded.
	 * 
	 */
	private native synchronized static void onLoad();

	/**
	 * 
	 * Verify the address configuration.
	 * 
	 */
	private native synchronized static void _verifyAddress(String address);

	/**
	 * Closes this conduit.
	 * 
	 */
	private native synchronized void _close();

	// see gardalin.Server.
	public synchronized native void track(Event event);

	// see gardalin.Server.
	public synchronized native int getToken();

	/**
	 * Returns the IBM Copyright
	 * 
	 * @return Copyright information.
	 */
	public static String getCopyright() {
		return "Licensed Materials - Property of IBM\n" + "5724-S79 (C) Copyright IBM Corp. 2008. All Rights Reserved.\n"
				+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	}
}
