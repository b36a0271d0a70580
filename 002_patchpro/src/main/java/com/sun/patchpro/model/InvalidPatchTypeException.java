package com.sun.patchpro.model;

/**
 * Indicates that an incorrect patch type (no longer supported) has been
 * specified for Patch Pro.
 */
public class InvalidPatchTypeException extends PatchProException {
	/**
	 * Two key pairs are defined; pass a MESSAGE and a REMEDY from the same pair so the text
	 * matches.
	 */
	public static final String MESSAGE = "InvalidPatchTypeException.MESSAGE";
	public static final String REMEDY  = "InvalidPatchTypeException.REMEDY";
	public static final String INTERACTIVE_MESSAGE = "InvalidPatchTypeException.INTERACTIVE_MESSAGE";
	public static final String INTERACTIVE_REMEDY  = "InvalidPatchTypeException.INTERACTIVE_REMEDY";
	/**
	 * Create an exception signaling that an invalid patch type has been specified.
	 */
	public InvalidPatchTypeException(String message, String remedy, String detail,
				       int val) {
		super(message, remedy, detail, val);
	}
}
