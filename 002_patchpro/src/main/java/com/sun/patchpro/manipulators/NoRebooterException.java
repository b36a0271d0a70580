package com.sun.patchpro.manipulators;

/**
 * Thrown when reboot attempt is made and no class is found to reboot.
 */
public class NoRebooterException extends Exception {
    /**
     * Checked, so callers must catch or declare it.
     */
    public NoRebooterException(String msg) {
	super(msg);
    }
}
