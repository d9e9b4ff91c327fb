/*
 * Converts between an int and four bytes, least significant first: intToBytes(0x01020304) gives
 * {4, 3, 2, 1}, and bytesToInt reverses it, negatives included.
 */
package de.valtelix.java.pnet.misc;

@SuppressWarnings("WeakerAccess")
public class IntTools
{
	public static final int BYTES = 4;
	
	public static byte[] intToBytes(int i)
	{
		byte[] array = new byte[BYTES];
		for(int j = 0; j < BYTES; j++)
		{
			array[j] = (byte) (i & 0xFF);
			i >>= 8;
		}
		return array;
	}
	
	public static int bytesToInt(byte[] b)
	{
		int value = 0;
		int i = 0;
		for(int base = 0; i < BYTES; base += 8)
		{
			value |= (b[i] & 0xFF) << base;
			i++;
		}
		return value;
	}
}
