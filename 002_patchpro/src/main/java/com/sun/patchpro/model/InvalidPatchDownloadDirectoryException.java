package com.sun.patchpro.model;

/**
 *
 * Signals that a problem occurs when PatchPro verifies the patch download
 * directory.
 */
public class InvalidPatchDownloadDirectoryException extends PatchProException {
	/**
	 * Keys for the message and remedy text, to be passed to the constructor as its first two
	 * arguments.
	 */
	public static final String MESSAGE = "InvalidPatchDownloadDirectoryException.MESSAGE";
	public static final String REMEDY  = "InvalidPatchDownloadDirectoryException.REMEDY";
	/**
	 * Create an invalid patch download directory exception.  Users will typically
	 *  use the key constant defined as instance members.
	 */
	public InvalidPatchDownloadDirectoryException(String message, String remedy, String detail,
				       int val) {
		super(message, remedy, detail, val);
	}
}
