package com.sun.patchpro.model;

/**
 * Indicates that an error occured while checking patch dependencies.
 */
public class PatchDependenciesException extends PatchProException {
	/**
	 * Keys for the message and remedy text, to be passed to the constructor as its first two
	 * arguments.
	 */
	public static final String MESSAGE = "PatchDependenciesException.MESSAGE";
	public static final String REMEDY  = "PatchDependenciesException.REMEDY";

	/**
	 * Create an dependency exception. Users will typically
	 *  use the key constant defined as instance members.
	 */

	public PatchDependenciesException(String message, String remedy, String detail,
											int val) {
		super(message, remedy, detail, val);
	}
}
