/*
 * Unchecked base for failures passed to a server's exception handler; the private constructor
 * limits subclasses to the nested crash and client creation kinds.
 */
package de.valtelix.java.pnet.exceptions;

public abstract class ServerException extends RuntimeException
{
	private ServerException(Throwable t)
	{
		super(t);
	}
	
	public static class ServerCrashException extends ServerException
	{
		public ServerCrashException(Throwable t)
		{
			super(t);
		}
	}
	
	public static class ClientCreationException extends ServerException
	{
		public ClientCreationException(Throwable t)
		{
			super(t);
		}
	}
}
