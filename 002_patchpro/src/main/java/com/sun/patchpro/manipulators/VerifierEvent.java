/*
 * ManipulatorEvent subtype raised for verifiers, holding the caller and an optional message.
 */
package com.sun.patchpro.manipulators;

public class VerifierEvent extends ManipulatorEvent {
    public VerifierEvent(Object caller) {
        super(caller);
    }

    public VerifierEvent(Object caller, String msg) {
        super(caller, msg);
    }
}
