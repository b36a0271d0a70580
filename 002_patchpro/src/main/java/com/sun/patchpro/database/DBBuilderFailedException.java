package com.sun.patchpro.database;

import com.sun.patchpro.model.PatchProRuntimeException;

/**
 * This exception is thrown if a PatchDBBuilder is unable to handle a request.
 */
 
public class DBBuilderFailedException extends PatchProRuntimeException {

    /**
     * Constructor that takes a String argument (the detail message).
     * @param detail The detail message.
     */    
    public DBBuilderFailedException(String detail) {
	    // The detail message is passed to the superclass unchanged.
	    super(detail);
    }
    
    /**
     * Constructor that takes a Throwable argument (the root cause).
     * @param rootCause The root cause of the exception.
     */
    public DBBuilderFailedException(Throwable rootCause) {
	    // The root cause is passed to the superclass, which keeps it for the caller.
	    super(rootCause);
    }

}
