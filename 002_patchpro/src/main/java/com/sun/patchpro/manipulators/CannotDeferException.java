/*
 * An IOException subtype that carries only a detail message, so callers that catch IOException
 * also catch a failed deferral.
 */
package com.sun.patchpro.manipulators;

import java.io.IOException;

/**
 * <code>CannotDeferException</code> is thrown when a <code>Patch</code> cannot be deferred.
 *
 * @see com.sun.patchpro.patch.Patch
 */
public class CannotDeferException extends IOException {

    /**
     * Constructs a <code>CannotDeferException</code> with specific detail.
     *
     * @param detail Detail of exception.
     */
    public CannotDeferException(String detail) {
	super(detail);
    }
}
