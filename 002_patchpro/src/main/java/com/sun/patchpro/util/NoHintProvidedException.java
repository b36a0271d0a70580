/*
 * Checked exception that carries only a message supplied by the thrower.
 */
package com.sun.patchpro.util;

public class NoHintProvidedException extends Exception {
    public NoHintProvidedException(String message) {
	super(message);
    }
}
