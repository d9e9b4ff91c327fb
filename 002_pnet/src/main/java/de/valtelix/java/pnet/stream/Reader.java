/*
 * Blocking source of single bytes or exact byte counts, failing with NetworkException.
 */
package de.valtelix.java.pnet.stream;

import de.valtelix.java.pnet.exceptions.NetworkException;

public interface Reader
{
	byte readByte() throws NetworkException;
	
	byte[] readBytes(int amount) throws NetworkException;
}
