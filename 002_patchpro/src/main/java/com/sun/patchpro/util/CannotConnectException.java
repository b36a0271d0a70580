/*
 * PatchProException for an unreachable source, such as an unknown host, optionally carrying the
 * underlying cause.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProException;

public class CannotConnectException extends PatchProException {
    public CannotConnectException(String s) {
        super(s);
    }

    public CannotConnectException(String s, Throwable t) {
        super(s, t);
    }
}
