/*
 * Unchecked start failure: a message for recognized bind errors, or UnexpectedStartException
 * wrapping any other cause, since the cause constructor is private.
 */
package de.valtelix.java.pnet.exceptions;

public class StartException extends RuntimeException
{
	public StartException(String message)
	{
		super(message);
	}
	
	private StartException(Throwable t)
	{
		super(t);
	}
	
	@SuppressWarnings("unused")
	public static class UnexpectedStartException extends StartException
	{
		public UnexpectedStartException(Throwable t)
		{
			super(t);
		}
	}
}
