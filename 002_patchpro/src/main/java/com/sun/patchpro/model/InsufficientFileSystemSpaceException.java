package com.sun.patchpro.model;

public class InsufficientFileSystemSpaceException extends PatchProException {
	/**
	 * Keys for the message and remedy text, to be passed to the constructor as its first two
	 * arguments.
	 */
	public static final String MESSAGE = "InsufficientFileSystemSpaceException.MESSAGE";
	public static final String REMEDY  = "InsufficientFileSystemSpaceException.REMEDY";
	/**
	 * Create an insufficient file system space exception.  Users will typically
	 *  use the key constant defined as instance members.
	 */
	public InsufficientFileSystemSpaceException(String message, String remedy, String detail,
				       int val) {
		super(message, remedy, detail, val);
	}
}
