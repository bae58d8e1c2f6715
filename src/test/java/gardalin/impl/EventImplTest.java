/*
 * Drives events, their association ids and validating maps with values inside and outside their
 * bounds, expecting IllegalArgumentException on refusal and earlier values kept.
 */
package gardalin.impl;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import gardalin.AssociationID;
import gardalin.Event;
import gardalin.ValidatingMap;

public class EventImplTest {

	/**
	 * Fails unless r throws IllegalArgumentException; the AssertionError from fail is not caught,
	 * so an accepted value fails the test.
	 */
	private static void refused(Runnable r) {
		try {
			r.run();
			fail("accepted");
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void event() {
		final Event e = new EventImpl();
		assertEquals(Event.Type.HERE, e.getType());
		refused(() -> e.setType(-1));
		refused(() -> e.setType(8));
		// The one-argument form sets microseconds to 0; one million microseconds, a whole second,
		// is refused.
		e.setTimestamp(1700000000L);
		assertEquals(1700000000L, e.getTimestamp().getSeconds());
		assertEquals(0, e.getTimestamp().getMicroseconds());
		e.setTimestamp(1700000001L, 250);
		assertEquals(1700000001L, e.getTimestamp().getSeconds());
		assertEquals(250, e.getTimestamp().getMicroseconds());
		refused(() -> e.setTimestamp(-1));
		refused(() -> e.setTimestamp(1, 1000000));
		e.getInstanceID().setID("i-7");
		assertEquals("i-7", e.getInstanceID().getID());
	}

	@Test
	public void associationIDs() {
		final AssociationID h = new EventImpl().getHorizontalID();
		h.setCallerID(14);
		h.setCallerID(200);
		assertEquals(200, h.getCallerID());
		// 14 and 200 pass while 15 and 256 fail, so the accepted caller values are not one
		// unbroken run from zero.
		refused(() -> h.setCallerID(15));
		refused(() -> h.setCallerID(256));
		// An event built with false as its second argument takes 150 on its vertical id yet still
		// refuses -1.
		final AssociationID loose = new EventImpl(Event.Type.STARTED, false).getVerticalID();
		loose.setCallerID(150);
		assertEquals(150, loose.getCallerID());
		refused(() -> loose.setCallerID(-1));
		h.setLinkID("L-1");
		assertArrayEquals(new byte[] { 'L', '-', '1' }, h.getLinkIDBytes());
		h.setLinkID(new byte[] { 'L', '-', '2' });
		assertEquals("L-2", h.getLinkID());
		// A hundred euro signs are only 100 chars but 300 UTF-8 bytes; the refusal must leave
		// "L-2" in place.
		final String threeBytes = new String(new char[100]).replace('\0', '\u20ac');
		refused(() -> h.setLinkID(threeBytes));
		assertEquals("L-2", h.getLinkID());
	}

	@Test
	public void validatingMaps() {
		Event e = new EventImpl();
		final ValidatingMap stitch = e.getHorizontalID().getStitchIDs();
		stitch.put("s", "1");
		assertEquals("1", stitch.get("s"));
		final ValidatingMap context = e.getVerticalContext();
		context.put("user", "ann");
		assertEquals("ann", context.get("user"));
		// 256 one-byte chars, one over the 255 allowed.
		final String tooLong = new String(new char[256]).replace('\0', 'x');
		refused(() -> context.put(Integer.valueOf(1), "v"));
		refused(() -> context.put("k", null));
		refused(() -> context.put("k", tooLong));
		final Map bad = new HashMap();
		bad.put("ok", "v");
		bad.put("k", Integer.valueOf(1));
		// Each putAll mixes a good entry with a bad one; the final size of 1 shows the good "ok"
		// entry was never stored.
		refused(() -> stitch.putAll(bad));
		bad.put("k", tooLong);
		refused(() -> stitch.putAll(bad));
		assertEquals(1, stitch.size());
	}
}
