package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchProperties;
import com.sun.patchpro.security.NoKeystorePresentException;
import com.sun.patchpro.security.NoSigningCertException;
import com.sun.patchpro.security.SignatureValidationUtil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

/** SunPatchManipulator -- Manipulator to handle Sun Patch packages.
 */
public class SunOSSunPatchManipulator extends Manipulator {

    /**
     * getStrategy() sets this when it returns 1 for a patch with a reconfigure property. The
     * installer reads it through isReconfigureRequired() to decide whether to create /reconfigure.
     */
    private boolean reconfigureFlag = false;

    /**
     * Constructor for SunOSSunPatchManipulator
     */
    public SunOSSunPatchManipulator()
           throws NoSuchImageException, NoKeystorePresentException, NoSigningCertException {
    }

    /**
     * Constructor for SunOSSunPatchManipulator
     */
    public SunOSSunPatchManipulator(Patch p, Host h, SignatureValidationUtil sigChecker)
           throws NoSuchImageException, NoKeystorePresentException, NoSigningCertException {
        // The cast gives the null the Enumeration type, which selects the matching superclass
        // constructor overload.
        super(p,h, (Enumeration)null, sigChecker);
    }


    /** Manipulator: Returns an Installable of the appropriate type. */
    public Installable getInstaller()
           throws InstallFailedException {
        return new SunOSSunPatchInstaller(this, properties);
    }

    /** Manipulator: Returns a Verifiable of the appropriate type. */
    public Verifiable getVerifier()
           throws VerifyFailedException {
        throw new VerifyFailedException("This Manipulator can't verify.");
    }

    /**
     * Moves the current image into the sequester directory under its own name, e.g. image "P1.zip"
     * goes to "<sequester dir>/P1.zip". The directory defaults to
     * /var/spool/pkg/patchproSequester. An IOException becomes a CannotDeferException with the
     * same message.
     */
    public void defer()
           throws CannotDeferException {

        String sequesterPath = null;
        File sequesterDir = null;

        if (sequesterPath == null) {
            sequesterPath = properties.getProperty("patchpro.patch.sequester.directory", "/var/spool/pkg/patchproSequester");
        }

        sequesterDir = new File(sequesterPath);

        System.out.println(
                           msgcat.getMessage("PatchBundleInstaller.defering",
                                             "Defering")
                           + " " + currentImage.getPath());

        try {
            this.move(new File(sequesterDir, currentImage.getName()));
        } catch (IOException e) {
            throw new CannotDeferException(e.getMessage());
        }
    }

    /** Manipulator: Returns a Removable of the appropriate type. */
    public Removable getRemover()
           throws RemoveFailedException  {
        throw new RemoveFailedException("This Manipulator can't remove.");
    }

    /** Manipulator: Returns a strategy code based on the current state. */
    public int getStrategy(boolean install) {

        PatchProperties pprops = activePatch.getPatchInfo().getProperties();

        //assume failure (4: fail install, 3: fail remove)
        int recommendation = (install) ? 4 : 3;

        //may do installation at all?
        if (properties.installIsAllowed(install)) {
            recommendation = 1;

            //patch has failable property
            if (!mustFail(install, pprops)) {

                // For installs, each property fails only when the properties disallow it, except
                // Nonstandard, which always fails. Allowed properties fall through to the next
                // test, so any single disallowed property gives 4.
                if (install == true) { //install mode

                    //patch has property Discontinued
                    if(pprops.isDiscontinued() && !properties.mayDiscontinued(install))
                        recommendation = 4;

                    //patch has property Pointpatch
                    else if(pprops.isPointpatch() && !properties.mayPointpatch(install))
                        recommendation = 4;

                    //patch has property Obsolete
                    else if(pprops.isObsolete() && !properties.mayObsolete(install))
                        recommendation = 4;

                    //patch has property Interactive
                    else if (pprops.isInteractive() && !properties.mayInteractive(install))
                        recommendation = 4;

                    //patch has property Singleuser
                    else if (pprops.isSingleuser() && !properties.maySingleuser(install))
                        recommendation = 4;

                    //patch has property RebootImmediate
                    else if (pprops.isRebootimmediate() && !properties.mayRebootimmediate(install))
                        recommendation = 4;

                    //patch has property ReconfigImmediate
                    else if (pprops.isReconfigimmediate() && !properties.mayReconfigimmediate(install))
                        recommendation = 4;

                    //patch has property RebootAfter
                    else if (pprops.isRebootafter() && !properties.mayRebootafter(install))
                        recommendation = 4;

                    //patch has property ReconfigAfter
                    else if (pprops.isReconfigafter() && !properties.mayReconfigafter(install))
                        recommendation = 4;

                    //patch has property Nonstandard
                    else if (pprops.isNonstandard())
                        recommendation = 4;
                }
                else if (rebootIsPossible()) { //remove mode, reboot is possible

                    //patch has property Interactive
                    if (pprops.isInteractive()) {
                       if (properties.mayInteractive(install))
                            recommendation = 2;
                        else
                            recommendation = 3;
                    }
	
                    //patch has property Singleuser
                    else if (pprops.isSingleuser()) {
                        if(properties.maySingleuser(install))
                            recommendation = 2;
                        else
                            recommendation = 3;
                    }

                    //patch has property RebootAfter
                    else if (pprops.isRebootafter()) {
                        if (properties.mayRebootafter(install))
                            recommendation = 2;
                        else
                            recommendation = 3;
                    }

                    //patch has property ReconfigAfter
                    else if (pprops.isReconfigafter()) {
                        if (properties.mayReconfigafter(install))
                            recommendation = 2;
                        else
                            recommendation = 3;
                    }

                    //patch has property RebootImmediate
                    else if (pprops.isRebootimmediate()) {
                        if (properties.mayRebootimmediate(install))
                           recommendation = 2;
                        else
                           recommendation = 3;
                    }

                    //patch has property ReconfigImmediate
                    else if (pprops.isReconfigimmediate()) {
                        if (properties.mayReconfigimmediate(install))
                            recommendation = 2;
                        else
                            recommendation = 3;
                    }

                    //patch has property Nonstandard
                    else if (pprops.isNonstandard())
                        recommendation = 3;

                }
                else { //remove, reboot is currently not possible

                    //patch has property Singleuser
                    if (pprops.isSingleuser() && !properties.maySingleuser(install))
                        recommendation = 3;

                    //patch has property RebootAfter
                    else if (pprops.isRebootafter() && !properties.mayRebootafter(install))
                        recommendation = 3;

                    //patch has property ReconfigAfter
                    else if (pprops.isReconfigafter() && !properties.mayReconfigafter(install))
                        recommendation = 3;

                    //patch has property RebootImmediate
                    //patch has property ReconfigImmediate
                    //patch has property Nonstandard
                    //patch has property Interactive
                    else if (pprops.isRebootimmediate()
                             || pprops.isReconfigimmediate()
                             || pprops.isNonstandard()
                             || pprops.isInteractive())
                        recommendation = 3;


                }

            }
            else
                recommendation = 4;
        }

	// Only a result of 1 sets the flag; 2, 3 and 4 leave it as it was.
	if(recommendation == 1 &&
	    (pprops.isReconfigafter() || pprops.isReconfigimmediate()))
            reconfigureFlag = true;

        if (debug) System.out.println("getStrategy() returns " + recommendation);
        log.println(this,7,"getStrategy() returns " + recommendation);
        return(recommendation);
    }


    /**
     * Returns true if getStrategy() recommended installing a patch
     * that requires a reconfiguration. */
    public boolean isReconfigureRequired() {
	return reconfigureFlag;
    }

    /**
     * Returns: true if reboots are allowed and a reboot time window is set
     * false otherwise
     */
    private boolean rebootIsPossible() {
        //Check allowed or not
        int allowedToReboot = 0;
        // Unlike the same-named method in the Seagate manipulator, both conditions are needed
        // here: an exact, case-sensitive "true" and a time window.
        if("true".equals(properties.getProperty("patchpro.control.reboot.allowed")))
        {
                allowedToReboot++;
        }
        //Check at time
        int permittedToReboot = 0;
        String timeWindow = properties.getProperty("patchpro.control.reboot.at.time");
        // The window is not compared with the clock. Any value other than null or "0:00-0:00",
        // e.g. "2:00-4:00", enables reboots.
        if(timeWindow != null && timeWindow.compareTo("0:00-0:00") != 0) {
                permittedToReboot++;
        }
        if(allowedToReboot > 0 && permittedToReboot > 0) {
                return true;
	}
        return false;
    }

    /**
     *     This method returns true if a removal of a patch with the given
     *         PatchProperties should always fail regardless of any other properties.
     *             false otherwise
     */

    private boolean mustFail(boolean install, PatchProperties pprops) {

              // Always false for installs. For removals a true result makes the caller return 4,
              // not 3.
              if(!install) {
                   if ( pprops.isDiscontinued() || pprops.isPointpatch() || pprops.isObsolete() )
                             return(true);
                   return(false);
              }
              else
                    return(false);
    }
}
