/*
 * Checked exception that extends Exception directly rather than PatchProException.
 */
package com.sun.patchpro.patch;

public class MissingPatchException extends Exception
{
    public MissingPatchException (String message)
    {
	super(message);
    }
}
