package com.sun.patchpro.manipulators;

import java.util.EventObject;

/**
 * Stands for <code>Manipulator</code> events that can be stored or listened to through a <code>ManipulatorListener</code>.
 *
 * @see com.sun.patchpro.manipulators.ManipulatorListener
 */
public class ManipulatorEvent extends EventObject {
    /**
     * Empty rather than null when the one-argument constructor is used.
     */
    String errorMessage = "";

    public ManipulatorEvent(Object source) {
	this(source, "");
    }

    public ManipulatorEvent(Object source, String message) {
	super(source);
	errorMessage = message;
    }

    /**
     * Accesses the error message.
     *
     * @return Error message.
     */
    public String getErrorMessage() {
	return errorMessage;
    }
}
