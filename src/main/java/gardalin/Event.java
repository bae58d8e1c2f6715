package gardalin;

/**
 * An Event is an instance of an Interaction published to the engine. An Event
 * consists of an InstanceID, a horizontal AssociationID, a vertical
 * AssociationID, a Timestamp, and the Information being tracked, expressed as
 * horizontal and vertical contexts.
 * <p>
 * <b>InstanceID</b> is used to locate the instance id associated with a
 * Genealogy. <b>Horizontal AssociationID</b> is used to associate this event
 * with an event in another HID. <b>Vertical AssociationID</b> is used to
 * establish vertical containment (E2E).
 * <p>
 * The <b>horizontal</b> and <b>vertical</b> contexts are sets of named
 * parameters within AssociationIDs for user supplied content and stitching
 * values.
 * <p>
 * The <b>timestamp</b> is the <i>start</i> time of this event.
 * 
 * @see InstanceID
 * @see AssociationID
 * @see Timestamp
 * 
 */
public interface Event {
	/** enum of possible event types. */
	public interface Type {

		/**
		 * Types are plain ints. EventImpl.setType accepts exactly 0 through 7, so adding a type
		 * here means raising that bound too.
		 */
		public final static int STARTED = 0;
		/**
		 * HERE (1) is the type an EventImpl gets from its no-argument constructor, and so also
		 * from ServerImpl.createEvent.
		 */
		public final static int HERE = 1;
		public final static int INBOUND = 2;
		public final static int OUTBOUND = 3;
		public final static int FINISHED = 4;
		/**
		 * Values 5-7 are codes of their own, not bit flags. For example, STARTED | INBOUND is 0 |
		 * 2 = 2, not 5, and OUTBOUND | FINISHED is 3 | 4 = 7, which is INBOUND_FINISHED.
		 */
		public final static int STARTED_INBOUND = 5;
		public final static int OUTBOUND_FINISHED = 6;
		/**
		 * INBOUND_FINISHED (7) is the highest value setType accepts. Passing 8 throws
		 * IllegalArgumentException.
		 */
		public final static int INBOUND_FINISHED = 7;
	};

	/**
	 * Gets the event type specified as one of the {@link Event.Type} values.
	 * 
	 * @return Event type
	 */
	public int getType();

	/**
	 * Sets the event type specified as one of the {@link Event.Type} values.
	 * 
	 * @param type
	 *          Event type
	 * @see #getType()
	 * @throws IllegalArgumentException
	 *           If <code>type</code> is less than zero or greater than 7.
	 */
	public void setType(int type) throws IllegalArgumentException;

	/**
	 * Gets the Instance Identification.
	 * 
	 * @return Instance identification.
	 */
	public InstanceID getInstanceID();

	/**
	 * Gets the horizontal Association Identification.
	 * 
	 * @return Horizontal Association Identification.
	 */
	public AssociationID getHorizontalID();

	/**
	 * Gets the vertical Association Identification.
	 * 
	 * @return Vertical Association Identification.
	 */
	public AssociationID getVerticalID();

	/**
	 * Gets the start Timestamp.
	 * 
	 * @return Start Timestamp.
	 * @see #setTimestamp(long)
	 * @see #setTimestamp(long, int)
	 */
	public Timestamp getTimestamp();

	/**
	 * Sets the start Timestamp.
	 * 
	 * @param sec The start time in seconds.
	 * @see #setTimestamp(long, int)
	 * @see #getTimestamp()
	 * @throws IllegalArgumentException If <code>sec</code> is less than zero.
	 */
	public void setTimestamp(long sec) throws IllegalArgumentException;

	/**
	 * Sets the start Timestamp.
	 * 
	 * @param sec The start time in seconds.
	 * @param usec The microseconds of the start time.
	 * @see #setTimestamp(long)
	 * @see #getTimestamp()
	 * @throws IllegalArgumentException If <code>sec</code> is less than zero,
	 *           <code>usec</code> is less than zero, or <code>usec</code> is
	 *           greater than 999999.
	 */
	public void setTimestamp(long sec, int usec) throws IllegalArgumentException;

	/**
	 * Gets the horizontal context.
	 * 
	 * @return Horizontal context.
	 */
	public ValidatingMap getHorizontalContext();

	/**
	 * Gets the vertical context.
	 * 
	 * @return Vertical context.
	 */
	public ValidatingMap getVerticalContext();

	/**
	 * Sets the blocked status.
	 * 
	 * @param blocked
	 */
	public void setBlocked(boolean blocked);

	/**
	 * Gets the blocked status.
	 * 
	 * @return Blocked status.
	 */
	public boolean isBlocked();

}
