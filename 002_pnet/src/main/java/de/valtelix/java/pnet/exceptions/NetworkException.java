/*
 * Abstract base of checked exceptions, one nested subclass for each way a network read can end, so
 * a caller can catch NetworkException as a whole or branch on the subclass; StreamReaderTest shows
 * StreamReader raising each of them.
 */
package de.valtelix.java.pnet.exceptions;

/**
 * Checked, since Reader declares it. Private constructors limit it to the nested kinds; only
 * UnknownNetworkException wraps a cause.
 */
public abstract class NetworkException extends Exception
{
	private NetworkException()
	{
		super();
	}
	
	private NetworkException(Throwable t)
	{
		super(t);
	}
	
	public static class EndOfStreamException extends NetworkException
	{
		public EndOfStreamException()
		{
			super();
		}
	}
	
	public static class DisconnectedException extends NetworkException
	{
		public DisconnectedException()
		{
			super();
		}
	}
	
	public static class ClosingNetworkException extends NetworkException
	{
		public ClosingNetworkException()
		{
			super();
		}
	}
	
	public static class ConnectionResetException extends NetworkException
	{
		public ConnectionResetException()
		{
			super();
		}
	}
	
	public static class ConnectionTimeoutException extends NetworkException
	{
		public ConnectionTimeoutException()
		{
			super();
		}
	}
	
	/**
	 * The fallback for a failure that no other subclass names, keeping the original exception as
	 * its cause.
	 */
	public static class UnknownNetworkException extends NetworkException
	{
		public UnknownNetworkException(Throwable t)
		{
			super(t);
		}
	}
}
