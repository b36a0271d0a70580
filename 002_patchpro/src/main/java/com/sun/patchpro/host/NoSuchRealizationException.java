package com.sun.patchpro.host;

/**
 * NoSuchRealizationException indicates a realization supplied by the client was not
 * registered in the application-facing interface
 *
 */
public class NoSuchRealizationException extends Exception {
    /**
     * Checked. Thrown when a realization string, basename or version fails validation.
     */
    public NoSuchRealizationException(String e) { super(e); }
}
