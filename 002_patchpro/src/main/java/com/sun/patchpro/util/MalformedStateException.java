/*
 * PatchProRuntimeException subclass that carries only a descriptive message string.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProRuntimeException;

public class MalformedStateException extends PatchProRuntimeException  {

    public MalformedStateException(String s) {
	super(s);
    }
}
