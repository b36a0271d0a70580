package com.sun.patchpro.manipulators;

import com.sun.patchpro.patch.Patch;

import java.io.IOException;

/**
 * Common interface of the manipulators that install, defer or sequester a patch image.
 */
public interface Manipulable {

    /**
     * Gets the patch whose image is manipulated.
     */
    public Patch getPatch();

    /**
     * Decides what to do with the image: 1 install, 2 defer, 3 sequester, 4 fail.
     */
    public int getStrategy(boolean flag);

    /**
     * Gets an installer for the image.
     */
    public Installable getInstaller() throws InstallFailedException;

    /**
     * Defers the image.
     */
    public void defer() throws CannotDeferException;

    /**
     * Sequesters the image.
     */
    public void sequester() throws IOException;
}
