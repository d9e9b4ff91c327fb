/*
 * Fixed set of token categories; declaration order sets each constant's ordinal and compareTo
 * result.
 */
package de.valtelix.java.json.token;

public enum JSONType
{
	OBJECT_OPEN,
	OBJECT_CLOSE,
	ARRAY_OPEN,
	ARRAY_CLOSE,
	QUOTE,
	SEPARATOR,
	PAIR_SEPARATOR,
	TEXT,
	UNKNOWN,
	SPACE,
}
