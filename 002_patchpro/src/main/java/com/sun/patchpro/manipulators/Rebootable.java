package com.sun.patchpro.manipulators;

/**
 * Common interface for rebooting.
 */
public interface Rebootable {
    /**
     * Reboots the current host system.
     */
    public void boot();
}
