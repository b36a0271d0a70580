package com.sun.patchpro.model;

/**
 *
 * Signals that PatchPro got a bad response while downloading a patch.
 */
public class PatchDownloadResponseException extends PatchProException {
	/**
	 * Keys for the message and remedy text, to be passed to the constructor as its first two
	 * arguments.
	 */
	public static final String MESSAGE = "PatchDownloadResponseException.MESSAGE";
	public static final String REMEDY  = "PatchDownloadResponseException.REMEDY";
	/**
	 * Create a patch download response exception.  Users will typically
	 *  use the key constant defined as instance members.
	 */
	public PatchDownloadResponseException(String message, String remedy, String detail,
				       int val) {
		super(message, remedy, detail, val);
	}
}
