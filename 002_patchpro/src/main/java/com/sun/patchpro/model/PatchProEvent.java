/*
 * EventObject that adds an error message; the source-only constructor delegates with an empty
 * string, so the message defaults to empty.
 */
package com.sun.patchpro.model;

import java.util.EventObject;

/**
 * Event reporting an update in the model.
 */
public class PatchProEvent extends EventObject {
    String errorMessage = "";

    public PatchProEvent(Object source) {
	this(source, "");
    }

    public PatchProEvent(Object source, String errorMessage) {
	super(source);
	this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
	return errorMessage;
    }
}
