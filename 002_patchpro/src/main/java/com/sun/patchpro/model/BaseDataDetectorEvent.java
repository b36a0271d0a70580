package com.sun.patchpro.model;

import java.util.EventObject;

// Events------------------------------------------------------------
/**
 * Encapsulates a base data detector event and
 * includes an associated error messsage when appropriate.
 */
public class BaseDataDetectorEvent extends EventObject {
	/**
	 * Stays empty unless a message is given; the two-argument constructor stores whatever it gets,
	 * null included.
	 */
	String errorMessage = "";

	/**
	 * Creates a new <tt>BaseDataDetectorEvent</tt>.
	 */
	public BaseDataDetectorEvent(Object source) {
		// Delegating keeps the message empty rather than null.
		this(source, "");
	}
	
	/**
	 * Creates a new <tt>BaseDataDetectorEvent</tt>.
	 */
	public BaseDataDetectorEvent(Object source, String errorMessage) {
		super(source);
		this.errorMessage = errorMessage;
	}
	
	/**
	 * Returns the error message for this event. 
	 * @return The error message string
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
	
}
