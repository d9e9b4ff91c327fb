/*
 * Checks that IntTools writes the lowest byte first, turning 0x01020304 into 4, 3, 2, 1, and that
 * a negative value round-trips.
 */
package de.valtelix.java.pnet.misc;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class IntToolsTest
{
	@Test
	public void convertsLowestByteFirst()
	{
		assertArrayEquals(new byte[]{4, 3, 2, 1}, IntTools.intToBytes(0x01020304));
		assertEquals(-123456789, IntTools.bytesToInt(IntTools.intToBytes(-123456789)));
	}
}
