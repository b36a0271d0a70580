package com.sun.patchpro.model;

/**
 *
 * This class indicates that an string identifying a specific patch has been
 * provided to PatchPro as input, but the value provided isn't in the right
 * format for an patch id.
 *
 */
public class InvalidPatchProvidedException extends PatchProException {
	/**
	 * Keys for the message and remedy text, to be passed to the constructor as its first two
	 * arguments.
	 */
	public static final String MESSAGE = "InvalidPatchProvidedException.MESSAGE";
	public static final String REMEDY  = "InvalidPatchProvidedException.REMEDY";
	/**
	 * Creates an exception signaling that a valid patch ID is required.
	 */
	public InvalidPatchProvidedException(String message, String remedy, String detail,
			int exceptionNumber) {
		super(message, remedy, detail, exceptionNumber);
	}
}
