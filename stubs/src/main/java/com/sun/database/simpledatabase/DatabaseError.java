package com.sun.database.simpledatabase;

/**
 * Stand-in for the outside simple-database library: a database failure the
 * caller cannot mend.
 */
public class DatabaseError extends Error {
    public DatabaseError(String message) {
        super(message);
    }

    public DatabaseError(Throwable cause, String message) {
        super(message, cause);
    }
}
