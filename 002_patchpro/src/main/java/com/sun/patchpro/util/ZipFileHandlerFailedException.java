/*
 * A checked exception that carries a reason text. The two constants supply standard reasons for a
 * zip process that ended with an error and for a missing zip file.
 */
package com.sun.patchpro.util;

public class ZipFileHandlerFailedException extends Exception {

    public static final String EXIT_WITH_ERROR =
        "The zip process terminated with an error";
    public static final String ZIP_FILE_NOT_EXIST =
        "The specified zip file does not exist.";

    public ZipFileHandlerFailedException(String reason) {
        super(reason);
    }
}
