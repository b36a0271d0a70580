package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProRuntimeException;

/**
 * Runtime exception signalling a failed state.
 */
public class FailedStateException extends PatchProRuntimeException {
	/**
	 * <p>Constructs an instance of FailedStateException.</p> 
	 * @param s Detail message for this Exception.
	 */
	public FailedStateException(String s) { super(s); }
	/**
	 * <p>Constructs an instance of FailedStateException.</p> 
	 * @param s Detail message for this Exception.
	 * @param cause The cause of the Exception.
	 */
	public FailedStateException(String s, Throwable cause) { super(s, cause); }
}
