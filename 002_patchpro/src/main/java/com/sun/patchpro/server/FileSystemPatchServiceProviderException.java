/*
 * Checked exception that carries only a message string.
 */
package com.sun.patchpro.server;

public class FileSystemPatchServiceProviderException extends Exception {
    public FileSystemPatchServiceProviderException(String msg) {
        super(msg);
    }
}
