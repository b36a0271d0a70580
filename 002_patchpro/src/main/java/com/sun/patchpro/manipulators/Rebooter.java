package com.sun.patchpro.manipulators;

/**
 * Common responsibilities for rebooters.
 */
public class Rebooter implements Rebootable {
    /**
     * Reboots the system using the default method (do nothing).
     */
    public void boot() {}
}
