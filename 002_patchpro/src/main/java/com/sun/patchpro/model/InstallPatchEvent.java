/*
 * Event delivered to InstallPatchListener methods, holding its source and an error message. The
 * one-argument constructor delegates with an empty message.
 */
package com.sun.patchpro.model;

import java.util.EventObject;

// Events------------------------------------------------------------
public class InstallPatchEvent extends EventObject {
	String errorMessage = "";

	public InstallPatchEvent(Object source) {
		this(source, "");
	}
	
	public InstallPatchEvent(Object source, String errorMessage) {
		super(source);
		this.errorMessage = errorMessage;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
}
