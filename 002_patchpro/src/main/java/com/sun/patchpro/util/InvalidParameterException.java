package com.sun.patchpro.util;

/**
 * Exception is thrown by host files that encounter a parameter
 * that has an invalid value.
 */
public class InvalidParameterException extends Exception {
	/**
	 * Constructor for InvalidParameterException
	 * @param message the message to send the string constructor
	 */
	public InvalidParameterException(String message) {
		// The message is passed unchanged to the Exception string constructor.
		super(message);
	}
}
