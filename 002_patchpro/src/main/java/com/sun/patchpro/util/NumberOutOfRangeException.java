/*
 * Checked exception thrown by QuestionQuantifiedList when a value falls outside its limits.
 */
package com.sun.patchpro.util;

public class NumberOutOfRangeException extends Exception {

    public NumberOutOfRangeException(String message) {
	super(message);
    }
}
