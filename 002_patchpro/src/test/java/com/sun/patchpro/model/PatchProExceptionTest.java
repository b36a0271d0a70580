/*
 * Checks how PatchPro exceptions resolve their text and how they compare, which decides whether a
 * Vector repository treats two failures as the same.
 */
package com.sun.patchpro.model;

import org.junit.Test;

import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PatchProExceptionTest {
    @Test
    public void messagesComeFromTheCatalogOrTheText() {
        // A key known to the catalog gives both localized message and remedy text.
        PatchProException e = new InvalidPatchProvidedException("InvalidPatchProvidedException",
            InvalidPatchProvidedException.MESSAGE, InvalidPatchProvidedException.REMEDY, 3);
        assertTrue(e.getLocalizedMessage().startsWith("A patch ID given to PatchPro"));
        assertTrue(e.getLocalizedRemedy().startsWith("Give the patch IDs"));
        // With keys the catalog lacks, the message falls back to the first argument and the remedy
        // to an empty string.
        PatchProException unknown = new PatchProException("Some", "Some.MESSAGE", "Some.REMEDY", 2);
        assertEquals("Some", unknown.getLocalizedMessage());
        assertEquals("", unknown.getLocalizedRemedy());
        assertEquals("plain text", new PatchProException("plain text").getLocalizedMessage());
        // A runtime exception built from a cause reports the cause's toString as its message.
        assertEquals("java.io.IOException: gone",
                     new PatchProRuntimeException(new java.io.IOException("gone")).getLocalizedMessage());
    }

    @Test
    public void aRepositoryHoldsEachFailureOnce() {
        // Vector.contains uses equals, so each failure is held once only when equal exceptions
        // match on class, key arguments and the trailing number; changing the class or the number
        // alone makes a different failure.
        Vector repository = new Vector();
        repository.add(new ServerConnectionException("ServerConnectionException",
            "ServerConnectionException.MESSAGE", "ServerConnectionException.REMEDY", 2));
        assertTrue(repository.contains(new ServerConnectionException("ServerConnectionException",
            "ServerConnectionException.MESSAGE", "ServerConnectionException.REMEDY", 2)));
        assertFalse(repository.contains(new PatchDownloadIOException("PatchDownloadIOException",
            "PatchDownloadIOException.MESSAGE", "PatchDownloadIOException.REMEDY", 2)));
        assertFalse(repository.contains(new ServerConnectionException("ServerConnectionException",
            "ServerConnectionException.MESSAGE", "ServerConnectionException.REMEDY", 3)));
    }
}
