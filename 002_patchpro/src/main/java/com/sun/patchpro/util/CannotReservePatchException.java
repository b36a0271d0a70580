/*
 * PatchProException subtype for failing to reserve a patch, built from a message and optionally a
 * cause.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProException;

public class CannotReservePatchException extends PatchProException {
    public CannotReservePatchException(String s) {
        super(s);
    }
    public CannotReservePatchException(String s, Throwable t) {
        super(s, t);
    }
}
