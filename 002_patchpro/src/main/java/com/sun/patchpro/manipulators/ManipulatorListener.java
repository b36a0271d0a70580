/*
 * Callbacks a listener gets as manipulation progresses, finishes or fails.
 */
package com.sun.patchpro.manipulators;

import java.util.EventListener;

/**
 * Listener to be used with <code>ManipulatorEvents</code>.
 *
 * @see com.sun.patchpro.manipulators.ManipulatorEvent
 */
public interface ManipulatorListener extends EventListener {

    void manipulatorProgress(ManipulatorEvent e);

    void manipulatorDone(ManipulatorEvent e);

    void manipulatorFailed(ManipulatorEvent e);

    void manipulatorFailed(InstallerEvent e);

    void manipulatorFailed(VerifierEvent e);

    /**
     * Overloads bind by static type: a RemoverEvent held as ManipulatorEvent calls the
     * ManipulatorEvent variant.
     */
    void manipulatorFailed(RemoverEvent e);
}
