package gardalin;

/**
 * AssociationID wraps the information needed to route events across HIDs.
 * <p>
 * <b>Caller</b> specifies one of the {@link AssociationID.Caller} values.
 * Also:
 * <ul>
 * <li>Caller values 0-14 are reserved for use by IBM</li>
 * <li>Caller values 200-255 are available for customer use</li>
 * </ul>
 * <b>Link ID</b> is used to pair the Genealogy to the new invocation
 * subsequent to a transfer of control.
 * <p>
 * <b>Stitch IDs</b> are retained so that they can be used to propagate or
 * modify stitching across instances.
 * 
 */
public interface AssociationID {
	/** An enum of possible caller values. Values 0-14 are
    reserved for use by IBM. Values 200-255 are available
    for customer use. */
	public interface Caller {

		/** ANY is not guaranteed to be supported on all platforms. */
		public final static int ANY = 0;
		/**
		 * These constants are plain ints, not an enum, so any int compiles as a caller id.
		 * AssociationIDImpl in strict mode accepts only 0-14 and 200-255.
		 */
		public final static int GPS = 1;
		public final static int ARM = 2;
		public final static int WSA = 3;
		public final static int CTG = 4;
		public final static int MQ = 5;
		public final static int SOA = 6;
		public final static int WR = 7;
		public final static int CICS = 8;
		public final static int IMS = 9;
		public final static int WMB = 10;
		public final static int DB2 = 11;
		public final static int COM = 12;
		public final static int IMSCONNECT = 13;
		/**
		 * TUXEDO (14) is the last value of the reserved block. A strict AssociationIDImpl rejects
		 * 15, the next value up.
		 */
		public final static int TUXEDO = 14;
		/**
		 * USER (200) is the first value of the customer range 200-255. With strict checking, 199
		 * and 256 are both refused. With strict off, any non-negative value is stored.
		 */
		public final static int USER = 200;
	};

	/**
	 * Gets the id of the agent that generated the transfer. This field is used
	 * to identify the agent that correlated the 2 hops - it may not be the same
	 * as the caller ID associated with the hop. The Caller values are listed in
	 * {@link gardalin.AssociationID.Caller}.
	 * 
	 * @return Sensor ID.
	 * @see #setCallerID(int)
	 * @see AssociationID.Caller
	 */
	public int getCallerID();

	/**
	 * Sets the id of the agent that generated the transfer. This field is used
	 * to identify the agent that correlated the 2 hops - it may not be the same
	 * as the caller ID associated with the hop. The Caller values are listed in
	 * {@link gardalin.AssociationID.Caller}.
	 * 
	 * @param id
	 * @see #getCallerID()
	 * @see AssociationID.Caller
	 * @throws IllegalArgumentException If <code>id</code> is less than zero or
	 *           not a valid caller value.
	 */
	public void setCallerID(int id) throws IllegalArgumentException;

	/**
	 * Gets transfer id, used to associate the correlation with an instance.
	 * 
	 * @return transfer id.
	 * @see #setLinkID(String)
	 * @see #setLinkID(byte[])
	 */
	public String getLinkID();

	/**
	 * 
	 * @return transfer id.
	 * @see #getLinkID()
	 * @see #setLinkID(String)
	 * @see #setLinkID(byte[])
	 */
	public byte[] getLinkIDBytes();

	/**
	 * Sets the transfer id, used to associate the correlation with an instance.
	 * 
	 * @param s transfer id.
	 * @see #setLinkID(byte[])
	 * @see #getLinkID()
	 * @see #getLinkIDBytes()
	 * @throws IllegalArgumentException
	 */
	public void setLinkID(String s) throws IllegalArgumentException;

	/**
	 * Sets the transfer id, used to associate the correlation with an instance.
	 * 
	 * @param id
	 * @see #setLinkID(String)
	 * @see #getLinkID()
	 * @see #getLinkIDBytes()
	 * @throws IllegalArgumentException
	 */
	public void setLinkID(byte[] id) throws IllegalArgumentException;

	/**
	 * 
	 * Used to propagate or modify stitching on the fly.
	 * 
	 * @see gardalin.impl.ValidatingHashMap
	 * @return Modifiable map of stitch ids.
	 */
	public ValidatingMap getStitchIDs();

}
