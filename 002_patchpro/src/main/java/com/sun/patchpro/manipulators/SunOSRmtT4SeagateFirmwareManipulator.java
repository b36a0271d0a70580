package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchProperties;
import com.sun.patchpro.security.NoKeystorePresentException;
import com.sun.patchpro.security.NoSigningCertException;
import com.sun.patchpro.security.SignatureValidationUtil;

/**
 *  SunOSRmtT4SeagateFirmwareManipulator - Manipulator to install remote
 *  T4 Seagate firmware updates.
 */
public class SunOSRmtT4SeagateFirmwareManipulator extends Manipulator {

    /**
     * Leaves setup to the Manipulator no-argument constructor; the patch, host and signature
     * checker come only through the other constructor.
     */
    public SunOSRmtT4SeagateFirmwareManipulator()
           throws NoSuchImageException, NoKeystorePresentException, NoSigningCertException {

    }

    public SunOSRmtT4SeagateFirmwareManipulator(Patch p, Host h, SignatureValidationUtil sigChecker)
           throws NoSuchImageException, NoKeystorePresentException, NoSigningCertException {
        super(p, h, null, sigChecker);
    }

    public Installable getInstaller()
           throws InstallFailedException {
        // The installer gets this manipulator and the shared properties, so install-time settings
        // match those getStrategy() read.
        return new SunOSRmtT4SeagateFirmwareInstaller(this, properties);
    }

    public Verifiable getVerifier()
           throws VerifyFailedException {
        // Always throws: this manipulator offers no verifier, even though getStrategy() still
        // rates removals.
        throw new VerifyFailedException("This Manipulator can't verify.");
    }

    public Removable getRemover()
           throws RemoveFailedException {
        throw new RemoveFailedException("This Manipulator can't remove.");
    }

    /**
     * Strategy codes used here: 1 proceed, 2 removal allowed but reboot not permitted now, 3 fail
     * removal, 4 fail install. For installs, every property but the reboot ones fails at once;
     * RebootImmediate and RebootAfter fail only when the properties disallow them.
     */
    public int getStrategy(boolean install) {
        PatchProperties pprops = activePatch.getPatchInfo().getProperties();

        //assume failure (4: fail install, 3: fail remove)
        int recommendation = (install) ? 4 : 3;

        //may do installation at all?
        if (properties.installIsAllowed(install)) {
            recommendation = 1;

            //patch has failable property
            if (!mustFail(install, pprops)) {

                // In install mode each test only ever sets 4, so the order of the chain does not
                // change the result.
                if(install == true) {

                    //patch has property RebootImmediate
                    if (pprops.isRebootimmediate() && (!properties.mayRebootimmediate(install)))
                        recommendation = 4;

                    //patch has property RebootAfter
                    else if (pprops.isRebootafter() && (!properties.mayRebootafter(install)))
                        recommendation = 4;

                    //patch has property Singleuser
                    else if (pprops.isSingleuser())
                        recommendation = 4;

                    //patch has property ReconfigImmediate
                    else if (pprops.isReconfigimmediate())
                        recommendation = 4;

                    //patch has property ReconfigAfter
                    else if (pprops.isReconfigafter())
                        recommendation = 4;

                    //patch has property Interactive
                    else if (pprops.isInteractive())
                        recommendation = 4;

                    //patch has property Nonstandard
                    else if (pprops.isNonstandard())
                        recommendation = 4;

                }
                else {  //case removal

                    //reboot is not possible or not allowed
                    if (!rebootIsPossible()) {

                        //patch has property RebootAfter
                        if (pprops.isRebootafter())
                            recommendation = 3;

                        //patch has property RebootImmediate
                        else if (pprops.isRebootimmediate())
                            recommendation = 3;

                        //patch has property ReconfigImmediate
                        else if (pprops.isReconfigimmediate())
                            recommendation = 3;

                        //patch has property ReconfigAfter
                        else if (pprops.isReconfigafter())
                            recommendation = 3;

                        //patch has property Interactive
                        else if (pprops.isInteractive())
                            recommendation = 3;

                        //patch has property Singleuser
                        else if (pprops.isSingleuser())
                            recommendation = 3;

                        //patch has property Nonstandard
                        else if (pprops.isNonstandard())
                            recommendation = 3;
                    }
                    //reboot is possible, check whether reboot must be delayed
                    else {

                        //patch has property RebootImmediate
                        if (pprops.isRebootimmediate()) {
                            // Once the patch has RebootImmediate or RebootAfter, the later
                            // properties are not checked. A patch with RebootImmediate and
                            // Interactive gets 1 or 2, never 3 for being Interactive.
                            if (properties.mayRebootimmediate(install)) {
                                // This branch is reached only when rebootIsPossible() is true, so
                                // the result turns on the time window alone. With the window
                                // "0:00-0:00" or unset, the removal gets 2.
                                if (!permittedToRebootNow())
                                    recommendation = 2;
                            }
                            //reboot not permitted, fail
                            else
                                recommendation = 3;
                        }

                        //patch has property RebootAfter
                        else if (pprops.isRebootafter()) {
                            if (properties.mayRebootafter(install)) {
                                if (!permittedToRebootNow())
                                    recommendation = 2;
                            }
                            //reboot not permitted, fail
                            else
                                recommendation = 3;
                        }

                        //patch has property ReconfigImmediate
                        else if (pprops.isReconfigimmediate())
                            recommendation = 3;

                        //patch has property ReconfigAfter
                        else if (pprops.isReconfigafter())
                            recommendation = 3;

                        //patch has property Interactive
                        else if (pprops.isInteractive())
                            recommendation = 3;

                        //patch has property Singleuser
                        else if (pprops.isSingleuser())
                            recommendation = 3;

                        //patch has property Nonstandard
                        else if (pprops.isNonstandard())
                            recommendation = 3;
                    }
                }
            }
            else
                recommendation = 4;
        }

        if (debug) System.out.println("getStrategy() returns " + recommendation);
        return recommendation;
    }

    /**
     * Check to see if we are allowed to reboot the system, i.e. whether
     * "patchpro.control.reboot.allowed" is set to true.
     */
    private boolean rebootIsPossible() {
        // Only "patchpro.control.reboot.allowed" is tested, and only an exact, case-sensitive
        // "true" counts, so "TRUE" means not allowed. Unlike the method of the same name in
        // SunOSSunPatchManipulator, the time window is not looked at here.
        return "true".equals(properties.getProperty("patchpro.control.reboot.allowed"));
    }

    /**
     * A reboot is permitted when it is allowed and "patchpro.control.reboot.at.time"
     * is set to a time window other than "0:00-0:00".
     */
    private boolean permittedToRebootNow() {

        boolean allowedToReboot = false;
        int permittedToReboot = 0;
                //Check allowed or not and determine if a reboot is permitted _now_
        allowedToReboot = rebootIsPossible();
        String timeWindow = properties.getProperty("patchpro.control.reboot.at.time");
        // Only the presence of a window is tested, not the clock. Any value other than null or
        // exactly "0:00-0:00", such as "2:00-4:00", counts as permitted.
        if(timeWindow != null && timeWindow.compareTo("0:00-0:00") != 0) {
                permittedToReboot++;
        }
        if(allowedToReboot == true && permittedToReboot > 0) {
                return true;
        }
        return false;
    }

    /**
     * This method returns true if a removal of a patch with the given
     * PatchProperties should always fail regardless of any other properties.
     * false otherwise
     */
    private boolean mustFail(boolean install, PatchProperties pprops) {

        // Always false for installs, so the caller's fallback to 4 is reached only for removals of
        // Discontinued, Pointpatch or Obsolete patches.
        if (!install && (pprops.isDiscontinued() || pprops.isPointpatch() || pprops.isObsolete() )) return true;
        return false;
    }
}
