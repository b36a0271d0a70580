package com.sun.cc.platform.clientsignature;

/**
 * Stand-in for the client signature library's exception (outside code these machines lack).
 * Thrown when a signature cannot be made.
 */
public class CNSSignException extends Exception {

    public CNSSignException(String message) {
        super(message);
    }
}
