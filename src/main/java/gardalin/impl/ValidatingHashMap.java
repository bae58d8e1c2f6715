package gardalin.impl;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import gardalin.ValidatingMap;

/**
 * <p>
 * See interface ValidatingMap.
 * 
 */
public class ValidatingHashMap extends HashMap implements ValidatingMap {

	// see gardalin.ValidatingMap.
	public Object put(Object key, Object value) throws IllegalArgumentException {
		check(key);
		check(value);
		return super.put(key, value);
	}

	// see gardalin.ValidatingMap.
	public void putAll(Map map) throws IllegalArgumentException {
		// HashMap.putAll does not call put, so every entry is checked before any is stored.
		Iterator i = map.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			check(e.getKey());
			check(e.getValue());
		}
		super.putAll(map);
	}

	private static void check(Object o) throws IllegalArgumentException {
		if (!(o instanceof String)) {
			throw new IllegalArgumentException("Not a String (" + o + ")");
		}
		if (((String) o).getBytes(StandardCharsets.UTF_8).length > 255) {
			throw new IllegalArgumentException("length > 255 (" + o + ")");
		}
	}
}
