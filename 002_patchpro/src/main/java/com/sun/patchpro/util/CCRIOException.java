package com.sun.patchpro.util;

/**
 *   Customized Exception for CCR I/O errors when getting properties
 */

public class CCRIOException extends Exception {

    /**
     * CCRCmdLine.exec throws this when the ccr command exits with code 5.
     */
    public CCRIOException (String msg) {
	super (msg);
    }
}
