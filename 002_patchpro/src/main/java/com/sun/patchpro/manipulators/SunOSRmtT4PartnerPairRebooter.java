/*
 * A partner-pair rebooter whose boot() returns at once without doing anything.
 */
package com.sun.patchpro.manipulators;

public class SunOSRmtT4PartnerPairRebooter extends Rebooter {
    @Override
    public void boot() {
    }
}
