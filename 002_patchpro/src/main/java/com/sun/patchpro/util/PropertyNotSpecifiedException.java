/*
 * Checked exception that carries only a message supplied by the thrower.
 */
package com.sun.patchpro.util;

public class PropertyNotSpecifiedException extends Exception {

    public PropertyNotSpecifiedException(String message) 
    {
	    super(message);
    }

}
