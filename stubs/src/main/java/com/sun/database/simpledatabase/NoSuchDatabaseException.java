package com.sun.database.simpledatabase;

/**
 * Stand-in for the outside simple-database library's NoSuchDatabaseException.
 */
public class NoSuchDatabaseException extends Exception {
    public NoSuchDatabaseException(String message) {
        super(message);
    }
}
