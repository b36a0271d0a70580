/*
 * Pairs a source with an error message for the DownloadPatchDBListener callbacks. Constructing it
 * with only a source stores an empty message.
 */
package com.sun.patchpro.model;

import java.util.EventObject;

// Events------------------------------------------------------------
/**
 * Encapsulates the download of a PatchDB event.
 */
public class DownloadPatchDBEvent extends EventObject {
	String errorMessage = "";

	public DownloadPatchDBEvent(Object source) {
		this(source, "");
	}
	
	public DownloadPatchDBEvent(Object source, String errorMessage) {
		super(source);
		this.errorMessage = errorMessage;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
}
