/*
 * Event for a non-critical failure, carrying a source and an error message that is the empty
 * string unless supplied.
 */
package com.sun.patchpro.model;

import java.util.EventObject;

public class NonCriticalFailureEvent extends EventObject {
	String errorMessage = "";

	public NonCriticalFailureEvent(Object source) {
		this(source, "");
	}
	
	public NonCriticalFailureEvent(Object source, String errorMessage) {
		super(source);
		this.errorMessage = errorMessage;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
}
