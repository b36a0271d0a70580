/*
 * Checked exception that carries only a message supplied by the thrower.
 */
package com.sun.patchpro.util;

public class PrivilegedAccessDeniedException extends Exception
{
    public PrivilegedAccessDeniedException(String message)
    {
	super(message);
    }
}
