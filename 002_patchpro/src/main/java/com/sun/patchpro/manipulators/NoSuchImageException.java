package com.sun.patchpro.manipulators;

import com.sun.patchpro.model.PatchProRuntimeException;

/**
 * Thrown when there is an access to the Image and there is nothing to access.
 */
public class NoSuchImageException extends PatchProRuntimeException {
    /**
     * Thrown by Manipulator when no image can be found or set.
     */
    public NoSuchImageException(String msg) {
	super(msg);
    }
}
