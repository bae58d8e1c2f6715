package gardalin;

/**
 * A Server is the conduit through which Events are tracked to the collector
 * at its address.
 * <p>
 * A Server is <b>closed</b> until its first track opens it, and after
 * <code>close</code>. The token file and the queue size can only be changed
 * while it is closed.
 * 
 * @see Event
 */
public interface Server {

	/**
	 * Gets the address of the collector.
	 * 
	 * @return Address, as host:port.
	 */
	public String getAddress();

	/**
	 * Creates a new Event to fill in and track.
	 * 
	 * @return New Event.
	 * @see #track(Event)
	 */
	public Event createEvent();

	/**
	 * Closes this conduit.
	 * 
	 * @see #isClosed()
	 */
	public void close();

	/**
	 * Gets the closed status.
	 * 
	 * @return True if this conduit is closed.
	 */
	public boolean isClosed();

	/**
	 * Gets the name of the file that holds this application's token.
	 * 
	 * @return Token file name.
	 * @see #setTokenFile(String)
	 */
	public String getTokenFile();

	/**
	 * Sets the name of the file that holds this application's token.
	 * 
	 * @param filename Token file name.
	 * @see #getTokenFile()
	 * @see #getToken()
	 * @throws Exception If this Server is not closed.
	 */
	public void setTokenFile(String filename) throws Exception;

	/**
	 * Sets the time allowed for each connect attempt.
	 * 
	 * @param timeout Timeout in milliseconds; 0 is the system's own.
	 * @see #getConnectTimeout()
	 * @throws IllegalArgumentException If <code>timeout</code> is less than
	 *           zero or greater than 4294967295.
	 */
	public void setConnectTimeout(long timeout) throws IllegalArgumentException;

	/**
	 * Gets the time allowed for each connect attempt.
	 * 
	 * @return Timeout in milliseconds.
	 * @see #setConnectTimeout(long)
	 */
	public long getConnectTimeout();

	/**
	 * Sets how many more times a failed connect is tried.
	 * 
	 * @param retries Number of retries.
	 * @see #getConnectRetries()
	 * @throws IllegalArgumentException If <code>retries</code> is less than
	 *           zero or greater than 4294967295.
	 */
	public void setConnectRetries(long retries) throws IllegalArgumentException;

	/**
	 * Gets how many more times a failed connect is tried.
	 * 
	 * @return Number of retries.
	 * @see #setConnectRetries(long)
	 */
	public long getConnectRetries();

	/**
	 * Sets the time between connect attempts.
	 * 
	 * @param interval Interval in milliseconds.
	 * @see #getConnectRetryInterval()
	 * @throws IllegalArgumentException If <code>interval</code> is less than
	 *           zero or greater than 4294967295.
	 */
	public void setConnectRetryInterval(long interval)
			throws IllegalArgumentException;

	/**
	 * Gets the time between connect attempts.
	 * 
	 * @return Interval in milliseconds.
	 * @see #setConnectRetryInterval(long)
	 */
	public long getConnectRetryInterval();

	/**
	 * Sets the size of the queue of events waiting to be sent.
	 * 
	 * @param size Queue size.
	 * @see #getQueueSize()
	 * @throws Exception If this Server is not closed.
	 * @throws IllegalArgumentException If <code>size</code> is less than zero
	 *           or greater than 65535.
	 */
	public void setQueueSize(int size) throws Exception;

	/**
	 * Gets the size of the queue of events waiting to be sent.
	 * 
	 * @return Queue size.
	 * @see #setQueueSize(int)
	 */
	public int getQueueSize();

	/**
	 * Tracks an Event, opening this conduit if it is closed.
	 * 
	 * @param event Event to track.
	 * @see #createEvent()
	 */
	public void track(Event event);

	/**
	 * Gets this application's token.
	 * 
	 * @return Token.
	 * @see #setTokenFile(String)
	 */
	public int getToken();

}
