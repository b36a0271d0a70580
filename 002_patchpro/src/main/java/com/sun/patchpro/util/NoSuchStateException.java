/*
 * PatchProRuntimeException subclass that carries only a descriptive message string.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProRuntimeException;

public class NoSuchStateException extends PatchProRuntimeException  {

    public NoSuchStateException(String s) {
	super(s);
    }
}
