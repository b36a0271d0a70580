package com.sun.database.simpledatabase;

/**
 * Stand-in for the outside simple-database library's NoSuchObjectException.
 */
public class NoSuchObjectException extends Exception {
    public NoSuchObjectException(String message) {
        super(message);
    }
}
