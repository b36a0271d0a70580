package com.sun.patchpro.manipulators;

import java.io.IOException;

/**
 * Signals an <tt>IOException</tt> generated during a <code>verify</code>
 * operation.
 */
public class VerifyFailedException extends IOException {
	
	/** 
	 * Creates an exception carrying the specified <var>message</var> string.
	 * @param message The message to be carried by the exception
	 */
	public VerifyFailedException(String message) {
		// Being an IOException, it is also caught by any IOException handler, so catch it first to
		// tell it apart.
		super(message);
	}

}
