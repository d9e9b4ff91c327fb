/*
 * Checked exception from stopping a server: wraps the I/O cause, or as CloseInterruptedException
 * reports an interrupted wait without cause.
 */
package de.valtelix.java.pnet.exceptions;

public class CloseException extends Exception
{
	
	public CloseException(Throwable t)
	{
		super(t);
	}
	
	private CloseException()
	{
		super();
	}
	
	@SuppressWarnings("unused")
	public static class CloseInterruptedException extends CloseException
	{
		
		public CloseInterruptedException()
		{
			super();
		}
	}
}
