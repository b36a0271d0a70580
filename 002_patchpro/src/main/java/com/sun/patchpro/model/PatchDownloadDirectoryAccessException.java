package com.sun.patchpro.model;

/**
 *
 * Signals that an error occurs when PatchPro tries to access the patch 
 * download directory.
 */
public class PatchDownloadDirectoryAccessException extends PatchProException {
	/**
	 * Keys for the message and remedy text, to be passed to the constructor as its first two
	 * arguments.
	 */
	public static final String MESSAGE = "PatchDownloadDirectoryAccessException.MESSAGE";
	public static final String REMEDY  = "PatchDownloadDirectoryAccessException.REMEDY";
	/**
	 * Create an patch download directory access exception.  Users will typically
	 *  use the key constant defined as instance members.
	 */
	public PatchDownloadDirectoryAccessException(String message, String remedy, String detail,
				       int val) {
		super(message, remedy, detail, val);
	}
}
