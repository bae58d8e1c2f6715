/*
 * Stores one optional instance id; setID counts UTF-8 bytes, not chars, and a refused id leaves
 * the earlier value in place.
 */
package gardalin.impl;

import java.nio.charset.StandardCharsets;

import gardalin.InstanceID;

/**
 * <p>
 * See interface InstanceID.
 * 
 */
public class InstanceIDImpl implements InstanceID {

	private String m_ID = null;

	// see gardalin.InstanceID.
	public String getID() {
		return m_ID;
	}

	// see gardalin.InstanceID.
	public void setID(String id) throws IllegalArgumentException {
		// Null skips the check, so it is stored and clears the id.
		if (id != null && id.getBytes(StandardCharsets.UTF_8).length > 255) {
			throw new IllegalArgumentException("length > 255 (" + id + ")");
		}
		m_ID = id;
	}
}
