package com.sun.patchpro.host;

/** 
 * An exception class that can be thrown when a realization cannot be derived.
 */
public class UnknownRealizationException extends Exception {

    /**
     * The message is the only detail carried about why no realization was found.
     */
    public UnknownRealizationException( String message ) {
		super( message );
	}

}
