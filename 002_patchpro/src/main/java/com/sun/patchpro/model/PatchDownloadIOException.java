package com.sun.patchpro.model;

/**
 * Signals that an error occurs when PatchPro tries to download a patch.
 */
public class PatchDownloadIOException extends PatchProException {
	/**
	 * Keys for the message and remedy text, to be passed to the constructor as its first two
	 * arguments.
	 */
	public static final String MESSAGE = "PatchDownloadIOException.MESSAGE";
	public static final String REMEDY  = "PatchDownloadIOException.REMEDY";
	/**
	 * Create a patch download IO exception.  Users will typically
	 *  use the key constant defined as instance members.
	 */
	public PatchDownloadIOException(String message, String remedy, String detail,
				       int val) {
		super(message, remedy, detail, val);
	}
}
