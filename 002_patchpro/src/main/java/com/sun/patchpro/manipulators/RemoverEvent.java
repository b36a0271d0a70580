package com.sun.patchpro.manipulators;

/**
 * Stands for <code>Remover</code> events that can be listened to by a <code>ManipulatorListener</code>.
 *
 * @see com.sun.patchpro.manipulators.ManipulatorListener
 */
public class RemoverEvent extends ManipulatorEvent {

    /**
     * Carries an empty error message. Use the two-argument form to report a failure.
     */
    public RemoverEvent(Object source) {
        super(source);
    }

    public RemoverEvent(Object source, String errorMessage) {
        super(source, errorMessage);
    }
}
