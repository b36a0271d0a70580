/*
 * An IOException subtype with a detail message. Installer throws it for an unknown image type, and
 * issueFail() makes it the source of the failure event.
 */
package com.sun.patchpro.manipulators;

import java.io.IOException;

/**
 * <code>InstallFailedException</code> is thrown when installation of a <code>Patch</code> fails.
 *
 * @see com.sun.patchpro.patch.Patch
 */
public class InstallFailedException extends IOException {

    /**
     * Constructs an <code>InstallFailedException</code> with specific detail.
     *
     * @param detail Detail of exception.
     */
    public InstallFailedException(String detail) {
	super(detail);
    }
}
