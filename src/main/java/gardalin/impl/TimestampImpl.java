package gardalin.impl;

import java.time.Instant;

import gardalin.Timestamp;

/**
 * <p>
 * See interface Timestamp.
 * 
 */
public class TimestampImpl implements Timestamp {

	private long m_Seconds;

	private int m_Microseconds;

	/**
	 * Public constructor: the current time.
	 */
	public TimestampImpl() {
		Instant now = Instant.now();
		m_Seconds = now.getEpochSecond();
		m_Microseconds = now.getNano() / 1000;
	}

	/**
	 * Public constructor.
	 * 
	 * @param sec
	 */
	public TimestampImpl(long sec) {
		this(sec, 0);
	}

	/**
	 * Public constructor.
	 * 
	 * @param sec
	 * @param usec
	 */
	public TimestampImpl(long sec, int usec) {
		m_Seconds = sec;
		m_Microseconds = usec;
	}

	// see gardalin.Timestamp.
	public long getSeconds() {
		return m_Seconds;
	}

	// see gardalin.Timestamp.
	public int getMicroseconds() {
		return m_Microseconds;
	}
}
