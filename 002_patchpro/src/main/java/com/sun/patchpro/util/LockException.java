/*
 * Checked exception that carries only a message supplied by the thrower.
 */
package com.sun.patchpro.util;

public class LockException extends Exception {
    public LockException(String message) {
	super(message);
    }
}
