package com.sun.patchpro.manipulators;

import java.io.IOException;

/**
 * <code>RemoveFailedException</code> is thrown when removal of a <code>Patch</code> fails.
 *
 * @see com.sun.patchpro.patch.Patch
 */
public class RemoveFailedException extends IOException {

    /**
     * Constructs a <code>RemoveFailedException</code> with specific detail.
     *
     * @param detail Detail of exception.
     */
    public RemoveFailedException(String detail) {
	// Because this extends IOException, a catch of IOException also takes removal failures.
	super(detail);
    }
}
