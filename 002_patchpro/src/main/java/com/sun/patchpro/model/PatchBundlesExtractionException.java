package com.sun.patchpro.model;

/**
 *
 * Signals that a problem occurs when PatchPro tries to extract a bundle.
 */
public class PatchBundlesExtractionException extends PatchProException {
	/**
	 * Keys for the message and remedy text, to be passed to the constructor as its first two
	 * arguments.
	 */
	public static final String MESSAGE = "PatchBundlesExtractionException.MESSAGE";
	public static final String REMEDY  = "PatchBundlesExtractionException.REMEDY";
	/**
	 * Create an bundle extraction exception.  Users will typically
	 *  use the key constant defined as instance members.
	 */
	public PatchBundlesExtractionException(String message, String remedy, String detail,
				       int val) {
		super(message, remedy, detail, val);
	}
}
