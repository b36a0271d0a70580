/*
 * Event passed to DownloadDetectorsListener callbacks, pairing a source with an error message that
 * defaults to the empty string when none is given.
 */
package com.sun.patchpro.model;

import java.util.EventObject;

// Events------------------------------------------------------------
public class DownloadDetectorsEvent extends EventObject {
	String errorMessage = "";

	public DownloadDetectorsEvent(Object source) {
		this(source, "");
	}
	
	public DownloadDetectorsEvent(Object source, String errorMessage) {
		super(source);
		this.errorMessage = errorMessage;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
}
