package com.sun.patchpro.model;

/**
 *
 * Signals that a problem occurs when PatchPro verifies that it is being run as
 * root.
 */
public class NonRootUserException extends PatchProException {
	/**
	 * Keys for the message and remedy text, to be passed to the constructor as its first two
	 * arguments.
	 */
	public static final String MESSAGE = "NonRootUserException.MESSAGE";
	public static final String REMEDY  = "NonRootUserException.REMEDY";
	/**
	 * Create an non-root user exception.  Users will typically
	 *  use the key constant defined as instance members.
	 */
	public NonRootUserException(String message, String remedy, String detail,
				       int val) {
		super(message, remedy, detail, val);
	}
}
