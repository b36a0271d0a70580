/*
 * Checked exception with a message; the two constants are ready-made messages to pass to the
 * constructor.
 */
package com.sun.patchpro.util;

public class JarFileHandlerFailedException
	extends Exception
{
	public static final String EXIT_WITH_ERROR = "The unjar process terminated with an error.";
	public static final String JAR_FILE_NOT_EXIST = "The specified jar file does not exist.";
	
	public JarFileHandlerFailedException(String message)
	{
		super(message);
	}
	
}
