/*
 * PatchProRuntimeException subclass that carries only a descriptive message string.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProRuntimeException;

public class NoResultException extends PatchProRuntimeException  {

    public NoResultException(String message) {
	super(message);
    }
}
