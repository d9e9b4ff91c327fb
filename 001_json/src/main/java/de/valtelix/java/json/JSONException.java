/*
 * Unchecked exception carrying only a message, so throwing methods need not declare it.
 */
package de.valtelix.java.json;

public class JSONException extends RuntimeException
{
	public JSONException(final String message)
	{
		super(message);
	}
}
