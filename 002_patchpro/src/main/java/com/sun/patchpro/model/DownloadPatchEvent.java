/*
 * Unlike the sibling events, it extends PatchProEvent rather than EventObject, and adds an error
 * message that defaults to an empty string.
 */
package com.sun.patchpro.model;

// Events------------------------------------------------------------
public class DownloadPatchEvent extends PatchProEvent {
	String errorMessage = "";

	public DownloadPatchEvent(Object source) {
		this(source, "");
	}
	
	public DownloadPatchEvent(Object source, String errorMessage) {
		super(source);
		this.errorMessage = errorMessage;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
}
