package com.sun.database.simpledatabase;

/**
 * Stand-in for the outside simple-database library's DuplicateEntryException.
 */
public class DuplicateEntryException extends Exception {
    public DuplicateEntryException(String message) {
        super(message);
    }
}
