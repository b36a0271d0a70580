package com.sun.patchpro.manipulators;

import com.sun.patchpro.model.PatchProException;

/**
 * Exception that is thrown when there is no matching manipulator.
 */
public class NoManipulatorException extends PatchProException {
    /**
     * Carries only a message; no cause is chained.
     */
    public NoManipulatorException(String error) {
        super(error);
    }
}
