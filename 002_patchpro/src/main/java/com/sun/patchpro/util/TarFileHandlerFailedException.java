/*
 * Checked exception that holds only a message; its two constants are the standard texts for a
 * missing archive and a failed untar.
 */
package com.sun.patchpro.util;

public class TarFileHandlerFailedException extends Exception {
    public static final String TAR_FILE_NOT_EXIST = "The specified tar file does not exists.";
    public static final String EXIT_WITH_ERROR = "The untar process terminated with an error";

    public TarFileHandlerFailedException (String errorMsg) {
        super(errorMsg);
    }
}
