/*
 * Reports a failed detector download from the proxy's downloadRealizationDetectors; its three
 * constructors forward a message, a cause or both.
 */
package com.sun.patchpro.server;

import com.sun.patchpro.model.PatchProException;

public class DownloadRealizationException
    extends PatchProException {

    public DownloadRealizationException(String message) {
        super(message);
    }

    public DownloadRealizationException(Throwable cause) {
        super(cause);
    }

    public DownloadRealizationException(String message, Throwable cause) {
        super(message, cause);
    }

}
