/*
 * Reports a failed patch database fetch; the proxy's downloadPatchDB and downloadOldPatchDB
 * declare it, and constructors only forward message and cause.
 */
package com.sun.patchpro.server;

import com.sun.patchpro.model.PatchProException;

public class DownloadPatchDBException
    extends PatchProException {

    public DownloadPatchDBException(String message) {
        super(message);
    }

    public DownloadPatchDBException(Throwable cause) {
	super(cause);
    }

    public DownloadPatchDBException(String message, Throwable cause) {
	super(message, cause);
    }

}
