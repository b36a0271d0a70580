package com.sun.patchpro.manipulators;

import com.sun.patchpro.util.Percentage;

import java.io.File;

/**
 * Common interface for all installers. Being Runnable, run() installs the image and cleans up.
 */
public interface Installable extends Runnable {

    /**
     * Installs the image.
     */
    public void install();

    /**
     * Sets the directory backout data is saved in, or null for none.
     */
    public void setBackoutDirectory(File backoutDirectory);

    /**
     * Adds listeners to the installer.
     */
    public void addListener(ManipulatorListener listener);

    /**
     * Removes listener from installer.
     */
    public void removeListener(ManipulatorListener listener);

    /**
     * Gets the progress of installer
     */
    public Percentage getProgress();
}
