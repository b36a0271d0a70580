package com.sun.patchpro.model;

/**
 *
 * Signals that a problem occurs when PatchPro verifies the patch source
 * directory.
 */
public class InvalidPatchSourceDirectoryException extends PatchProException {
	/**
	 * Keys for the message and remedy text, to be passed to the constructor as its first two
	 * arguments.
	 */
	public static final String MESSAGE = "InvalidPatchSourceDirectoryException.MESSAGE";
	public static final String REMEDY  = "InvalidPatchSourceDirectoryException.REMEDY";
	/**
	 * Create an invalid patch source directory exception.  Users will typically
	 *  use the key constant defined as instance members.
	 */
	public InvalidPatchSourceDirectoryException(String message, String remedy, String detail,
				       int val) {
		super(message, remedy, detail, val);
	}
}
