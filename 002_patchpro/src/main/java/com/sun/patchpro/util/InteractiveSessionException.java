/*
 * Checked exception carrying a message, thrown when a session operation fails.
 */
package com.sun.patchpro.util;

public class InteractiveSessionException extends Exception {
	public InteractiveSessionException(String strMessage) {
		super(strMessage);
	}
}
