/*
 * Checked exception that carries only a message supplied by the thrower.
 */
package com.sun.patchpro.util;

public class PropertyNotDefinedException extends Exception {
    public PropertyNotDefinedException(String message)
    {
    super(message);
    }
}
