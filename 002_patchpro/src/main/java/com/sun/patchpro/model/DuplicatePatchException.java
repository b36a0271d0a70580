package com.sun.patchpro.model;

/**
 *
 * Signals that an error occurred when encompassed patches are
 * added to the patches to install list.
 *
 */
public class DuplicatePatchException extends PatchProException {
	/**
	 * Keys for the message and remedy text, to be passed to the constructor as its first two
	 * arguments.
	 */
	public static final String MESSAGE = "DuplicatePatchException.MESSAGE";
	public static final String REMEDY  = "DuplicatePatchException.REMEDY";
	/**
	 * Create an duplicate patch exception.  Users will typically
	 *  use the key constant defined as instance members.
	 */
	public DuplicatePatchException(String message, String remedy, String detail,
				       int val) {
		super(message, remedy, detail, val);
	}
}
