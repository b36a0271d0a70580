package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProException;

/**
 * Exception is thrown when PatchPro Server Version and PatchPro Local Client 
 * Version are not compatible.
 */
public class IncompatibleVersionException extends PatchProException {
	
	/**
	 * Constructor for IncompatibleVersionException
	 * @param message the message to send the string constructor
	 */
	public IncompatibleVersionException(String message) {
		// The message is passed unchanged to the PatchProException string constructor.
		super(message);
	}
}
