package com.sun.patchpro.manipulators;

/**
 * Rebooter for SunOS hosts.
 */
public class SunOSRebooter extends Rebooter {

    /**
     * Does nothing.
     */
    @Override
    public void boot() {
    }
}
