package gardalin;

/**
 * A Timestamp is a point in time, in seconds and microseconds.
 * 
 * @see Event#getTimestamp()
 */
public interface Timestamp {

	/**
	 * Gets the seconds.
	 * 
	 * @return Seconds since the epoch.
	 */
	public long getSeconds();

	/**
	 * Gets the microseconds within the second.
	 * 
	 * @return Microseconds, from 0 to 999999.
	 */
	public int getMicroseconds();

}
