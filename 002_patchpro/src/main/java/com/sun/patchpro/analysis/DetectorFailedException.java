package com.sun.patchpro.analysis;

//
// DetectorFailedException is an exceptions which represents the
// fact that a detector encountered some internal error. (Typically
// it means that an interactive detector received an invalid interaction
// set from the user.)
//

public class DetectorFailedException extends Exception {
    
    /**
     * Only a message is carried; no cause exception is kept.
     */
    public DetectorFailedException(String message) { 
	super(message);
    }
    
}
