package gardalin;

/**
 * InstanceID holds the id used to locate the instance associated with a
 * Genealogy.
 * 
 * @see Event#getInstanceID()
 */
public interface InstanceID {

	/**
	 * Gets the instance id.
	 * 
	 * @return Instance id, or null when none is set.
	 * @see #setID(String)
	 */
	public String getID();

	/**
	 * Sets the instance id.
	 * 
	 * @param id Instance id; null clears it.
	 * @see #getID()
	 * @throws IllegalArgumentException If <code>id</code> is longer than 255
	 *           bytes in UTF-8.
	 */
	public void setID(String id) throws IllegalArgumentException;

}
