/*
 * Raised by EntitlementUtil when an entitlement file cannot be created, written or fetched; each
 * constructor hands message and cause to PatchProException.
 */
package com.sun.patchpro.server;

import com.sun.patchpro.model.PatchProException;

public class DownloadEntitlementFileException
    extends PatchProException {

    public DownloadEntitlementFileException(String message) {
        super(message);
    }

    public DownloadEntitlementFileException(Throwable cause) {
        super(cause);
    }

    public DownloadEntitlementFileException(String message, Throwable cause) {
        super(message, cause);
    }

}
