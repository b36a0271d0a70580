package com.sun.patchpro.server;

import com.sun.patchpro.model.PatchProRuntimeException;

/**
 * This is an exception that is thrown by implementations of
 * @see com.sun.patchpro.server.PatchServiceProvider to indicate that this
 * implementation does not support the function.
 */

public class NotSupportedException extends PatchProRuntimeException {
    /**
     * Unchecked; GroupPatchDownloader catches it to mark the required patches unavailable.
     */
    public NotSupportedException(String message) {
        super(message);
    }
}
