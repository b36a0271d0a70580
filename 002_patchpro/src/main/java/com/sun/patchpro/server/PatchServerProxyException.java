/*
 * Thrown by the proxy constructor for a missing source URL, unknown protocol, or provider class
 * that cannot be loaded or built.
 */
package com.sun.patchpro.server;

import com.sun.patchpro.model.PatchProRuntimeException;

public class PatchServerProxyException
    extends PatchProRuntimeException {

    public PatchServerProxyException(String message) {
        super(message);
    }

    public PatchServerProxyException(Throwable cause) {
	super(cause);
    }
}
