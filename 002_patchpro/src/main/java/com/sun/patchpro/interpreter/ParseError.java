package com.sun.patchpro.interpreter;

/**
 * Parsing errors for patchlist expressions.
 */
public class ParseError
	extends Exception
{
	public ParseError (String str)
	{
		// This carries only a message. Interpreter.interpret wraps evaluation and parse failures
		// in it.
		super (str);
	}
}
