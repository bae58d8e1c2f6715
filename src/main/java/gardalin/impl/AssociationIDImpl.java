/*
 * Holds one association's caller ID, link ID and stitch-ID map, checking values as they are set.
 * Both setters store the link ID as UTF-8 bytes, and getLinkID decodes it on request; the strict
 * flag fixed at construction decides how tightly caller IDs are checked.
 */
package gardalin.impl;

import java.io.UnsupportedEncodingException;

import gardalin.AssociationID;
import gardalin.ValidatingMap;

/**
 * <p>
 * See interface AssociationID.
 * 
 */
public class AssociationIDImpl implements AssociationID {

	private byte[] m_LinkID = null;
	private ValidatingMap m_StitchIDs = new ValidatingHashMap();
	private int m_CallerID = Caller.ANY;
	private boolean m_Strict;

	/**
	 * Public constructor.
	 */
	public AssociationIDImpl() {
		this(true);
	}

	public AssociationIDImpl(boolean strict) {
		m_Strict = strict;
	}

	// see gardalin.AssociationID.
	public int getCallerID() {
		return m_CallerID;
	}

	// see gardalin.AssociationID.
	public void setCallerID(int id) throws IllegalArgumentException {
		if (id < 0) {
			throw new IllegalArgumentException("caller < 0");
		}
		// Strict mode rejects the gap 15 to 199 and anything above 255, so 100 or 300 throws while
		// 200 passes; without strict, any non-negative value is stored.
		if (m_Strict && ((id > Caller.TUXEDO && id < Caller.USER) || id > 255)) {
			throw new IllegalArgumentException("Invalid caller type (" + id + ")");
		}
		m_CallerID = id;
	}

	// see gardalin.AssociationID.
	public String getLinkID() {
		if (m_LinkID == null) {
			return null;
		}

		try {
			return new String(m_LinkID, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	// see gardalin.AssociationID.
	public byte[] getLinkIDBytes() {
		return m_LinkID;
	}

	// see gardalin.AssociationID.
	public void setLinkID(String s) throws IllegalArgumentException {
		if (s == null) {
			m_LinkID = null;
			return;
		}
		try {
			byte[] id = s.getBytes("UTF-8");
			// The 255 limit counts encoded bytes, not characters, so 200 two-byte characters (400
			// bytes) are rejected.
			if (id.length > 255) {
				throw new IllegalArgumentException("id.length > 255");
			} else {
				m_LinkID = id;
			}

		} catch (UnsupportedEncodingException e) {

		}
	}

	// see gardalin.AssociationID.
	public void setLinkID(byte[] id) throws IllegalArgumentException {
		if (id != null) {
			if (id.length > 255) {
				throw new IllegalArgumentException("id.length > 255");
			}
		}

		// Null clears the link ID; otherwise the caller's array itself is kept, so later changes
		// to it show through both getters.
		m_LinkID = id;
	}

	// see gardalin.AssociationID.
	public ValidatingMap getStitchIDs() {
		// Returns the live map, so edits by the caller change this association.
		return m_StitchIDs;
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
