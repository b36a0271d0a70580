/*
 * PatchProRuntimeException subclass that carries only a descriptive message string.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProRuntimeException;

public class NoProblemException extends PatchProRuntimeException  {

    public NoProblemException(String s) {
	super(s);
    }
}
