package gardalin;

/**
 * A ValidatingMap is a Map of named parameters, such as stitch ids and
 * contexts, that checks what is put into it.
 * <p>
 * Keys and values must be Strings of at most 255 bytes in UTF-8.
 * <code>put</code> and <code>putAll</code> throw IllegalArgumentException
 * for anything else.
 * 
 * @see AssociationID#getStitchIDs()
 * @see Event#getHorizontalContext()
 * @see Event#getVerticalContext()
 */
public interface ValidatingMap extends java.util.Map {
}
