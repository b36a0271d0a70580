/*
 * Exception for a failed document file download; the proxy's readme, category, collection,
 * entitlement and database downloads declare it.
 */
package com.sun.patchpro.server;

import com.sun.patchpro.model.PatchProException;

public class DownloadDocumentFileException
    extends PatchProException {

    public DownloadDocumentFileException(String message) {
        super(message);
    }

    public DownloadDocumentFileException(Throwable cause) {
	super(cause);
    }

    public DownloadDocumentFileException(String message, Throwable cause) {
	super(message, cause);
    }

}
