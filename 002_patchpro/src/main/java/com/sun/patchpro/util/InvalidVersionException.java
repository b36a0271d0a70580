package com.sun.patchpro.util;

/**
 * Exception is thrown when a version is not valid.
 */
public class InvalidVersionException extends Exception {
	
	/**
	 * Constructor for InvalidVersionException
	 * @param message the message to send the string constructor
	 */
	public InvalidVersionException(String message) {
		// The message is passed unchanged to the Exception string constructor.
		super(message);
	}
}
