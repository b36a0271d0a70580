/*
 * An event for installer outcomes. The single-argument form is used for done, with the installer
 * as source, and the two-argument form for failure, with the exception and its message.
 */
package com.sun.patchpro.manipulators;

/**
 * Stands for <code>Installer</code> events that can be listened to by a <code>ManipulatorListener</code>.
 *
 * @see com.sun.patchpro.manipulators.ManipulatorListener
 */
public class InstallerEvent extends ManipulatorEvent {

    public InstallerEvent(Object source) {
        super(source);
    }

    public InstallerEvent(Object source, String errorMessage) {
        super(source, errorMessage);
    }
}
