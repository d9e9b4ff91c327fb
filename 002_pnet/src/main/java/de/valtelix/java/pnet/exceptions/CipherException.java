/*
 * Unchecked exception that only wraps a cause given by the caller.
 */
package de.valtelix.java.pnet.exceptions;

public class CipherException extends RuntimeException
{
	public CipherException(Throwable t)
	{
		super(t);
	}
}
