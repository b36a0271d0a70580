/*
 * Checked exception that PatchID's constructor throws for badly formed identifiers.
 */
package com.sun.patchpro.patch;

import com.sun.patchpro.model.PatchProException;

public class MalformedPatchException extends PatchProException
{
    public MalformedPatchException(String message)
    {
	super(message);
    }
}
