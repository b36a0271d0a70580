package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProRuntimeException;

/**
 * Exception is thrown by routines that have processing
 * that requires certain pieces of data which must be obtained
 * from a pre-before phase operation. If that isn't present
 * then processing can't continue.
 *
 */
public class InvalidStartingStateException extends PatchProRuntimeException {
	/**
	 * Constructor for InvalidStartingStateException
	 * @param message the message to send the string constructor
	 *
	 */
	public InvalidStartingStateException(String message){
		// Carries only a message; processing cannot continue without the data from the earlier
		// phase.
		super(message);
	}
}
