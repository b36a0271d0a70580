/*
 * PatchProException raised when a requested patch cannot be found.
 */
package com.sun.patchpro.patch;

import com.sun.patchpro.model.PatchProException;

public class NoSuchPatchException extends PatchProException
{
    public NoSuchPatchException(String message)
    {
	super(message);
    }
}
