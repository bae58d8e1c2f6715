/*
 * Bundles one tracked event: its type, instance ID, horizontal and vertical association IDs, start
 * timestamp, two context maps and a blocked flag. The constructors chain down to the two-argument
 * form, which validates the type first and then creates fresh component objects, passing the
 * strict flag on to both association IDs. Getters hand out these live objects, so callers fill an
 * event by editing what they return, while setTimestamp swaps in a new Timestamp object.
 */
package gardalin.impl;

import gardalin.AssociationID;
import gardalin.Event;
import gardalin.InstanceID;
import gardalin.Timestamp;
import gardalin.ValidatingMap;

/**
 * <p>
 * See interface Event.
 * 
 */
public class EventImpl implements Event {

	// see gardalin.Event.
	private int m_Type;

	// see gardalin.Event.
	private InstanceID m_InstanceID;

	// see gardalin.Event.
	private AssociationID m_HorizontalID;

	// see gardalin.Event.
	private AssociationID m_VerticalID;

	// see gardalin.Event.
	private Timestamp m_Timestamp;

	// see gardalin.Event.
	private ValidatingMap m_HorizontalContext;

	// see gardalin.Event.
	private ValidatingMap m_VerticalContext;

	// see gardalin.Event.
	private boolean m_Blocked;

	private boolean m_Strict;

	/**
	 * Public constructor.
	 */
	public EventImpl() {
		// Default type is HERE (1) and strict is true.
		this(Type.HERE);
	}

	/**
	 * Public constructor.
	 * 
	 * @param type
	 */

	public EventImpl(int type) {
		this(type, true);
	}

	/**
	 * Public constructor.
	 * 
	 * @param type
	 * @param strict
	 */

	public EventImpl(int type, boolean strict) {
		// setType runs first, so an out-of-range type throws before any component is built and no
		// object is returned.
		setType(type);
		m_InstanceID = new InstanceIDImpl();
		m_HorizontalID = new AssociationIDImpl(strict);
		m_VerticalID = new AssociationIDImpl(strict);
		m_Timestamp = new TimestampImpl();
		m_HorizontalContext = new ValidatingHashMap();
		m_VerticalContext = new ValidatingHashMap();
		m_Blocked = false;
		m_Strict = strict;
	}

	// see gardalin.Event.
	public int getType() {
		return m_Type;
	}

	// see gardalin.Event.
	public void setType(int type) throws IllegalArgumentException {
		if (type < Type.STARTED) {
			throw new IllegalArgumentException("type < 0");
		}
		if (type > Type.INBOUND_FINISHED) {
			throw new IllegalArgumentException("Invalid event type (" + type + ")");
		}
		m_Type = type;
	}

	// see gardalin.Event.
	public InstanceID getInstanceID() {
		return m_InstanceID;
	}

	// see gardalin.Event.
	public AssociationID getHorizontalID() {
		return m_HorizontalID;
	}

	// see gardalin.Event.
	public AssociationID getVerticalID() {
		return m_VerticalID;
	}

	// see gardalin.Event.
	public Timestamp getTimestamp() {
		return m_Timestamp;
	}

	// see gardalin.Event.
	public void setTimestamp(long sec) throws IllegalArgumentException {
		if (sec < 0) {
			throw new IllegalArgumentException("sec < 0 (sec == " + sec + ")");
		}
		// Replaces the Timestamp object rather than changing it, so a reference taken earlier from
		// getTimestamp still points at the old object.
		m_Timestamp = new TimestampImpl(sec);
	}

	// see gardalin.Event.
	public void setTimestamp(long sec, int usec) {
		if (sec < 0) {
			throw new IllegalArgumentException("sec < 0 (sec == " + sec + ")");
		}
		if (usec < 0) {
			throw new IllegalArgumentException("usec < 0 (usec == " + usec +
					")");
		}
		// Accepted microseconds run 0 to 999999; for example, usec 1000000 must be given as one
		// more second with usec 0.
		if (usec >= 1000000) {
			throw new IllegalArgumentException("usec >= 1000000 (usec == " + usec +
					")");
		}
		m_Timestamp = new TimestampImpl(sec, usec);
	}

	// see gardalin.Event.
	public ValidatingMap getHorizontalContext() {
		return m_HorizontalContext;
	}

	// see gardalin.Event.
	public ValidatingMap getVerticalContext() {
		return m_VerticalContext;
	}

	// see gardalin.Event.
	public void setBlocked(boolean blocked) {
		// Starts false from the constructor, and only this setter changes it.
		m_Blocked = blocked;
	}

	// see gardalin.Event.
	public boolean isBlocked() {
		return m_Blocked;
	}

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
