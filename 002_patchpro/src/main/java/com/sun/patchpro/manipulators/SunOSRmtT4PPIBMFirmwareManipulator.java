/*
 * Plugin that updates firmware on a second make of disk drive in the storage array. getInstaller
 * returns that make's firmware installer, while verification and removal always throw. getStrategy
 * combines the active patch's flags with the PatchPro reboot and interactive permissions to give
 * an integer strategy from 1 to 4, using the private read-only helpers rebootIsPossible,
 * permittedToRebootNow and mustFail.
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchProperties;
import com.sun.patchpro.security.NoKeystorePresentException;
import com.sun.patchpro.security.NoSigningCertException;
import com.sun.patchpro.security.SignatureValidationUtil;

/**
 * Built with no arguments, the plugin has no patch, so getStrategy can only be used on instances
 * made with the patch, host and signature constructor.
 */
public class SunOSRmtT4PPIBMFirmwareManipulator extends Manipulator {
    /*
     * Create the "default" or "base" plugin.
     */
    public SunOSRmtT4PPIBMFirmwareManipulator()
    throws NoSuchImageException,
            NoKeystorePresentException,
            NoSigningCertException {
    }
    
    /*
     * Constructor.
     */
    public SunOSRmtT4PPIBMFirmwareManipulator(Patch patch, Host host, SignatureValidationUtil sig)
    throws NoSuchImageException,
            NoKeystorePresentException,
            NoSigningCertException {
        // The superclass receives null as its third argument.
        super(patch, host, null, sig);
    }
    
    @Override
    public Installable getInstaller() throws InstallFailedException {
        // A new installer is created on each call, bound to this manipulator and its properties.
        return new SunOSRmtT4PPIBMFirmwareInstaller(this, properties);
    }
    
    @Override
    public Verifiable getVerifier() throws VerifyFailedException {
        throw new VerifyFailedException("This Manipulator can't verify.");
    }
    
    @Override
    public Removable getRemover() throws RemoveFailedException {
        // Removal is always refused by this plugin.
        throw new RemoveFailedException("This Manipulator can't remove.");
    }
    
    /*
     * The getStrategy method.
     * Picks the strategy for either install or removal.
     */
    @Override
    public int getStrategy(boolean isInstalling) {
        // activePatch must be set; its property flags drive every branch below.
        PatchProperties patchProperties = activePatch.getPatchInfo().getProperties();
        
        // These defaults remain only when installIsAllowed refuses the request: 4 when installing
        // and 3 when removing.
        int result;
        if( isInstalling ) {
            result = 4;
        } else {
            result = 3;
        }
        
    /*
     * Is this patch allowed?
     */
        if( properties.installIsAllowed(isInstalling) ) {
            // An allowed request starts at 1 and keeps it unless a flag below applies.
            result = 1;
            // The mustFail check affects only removals and turns them into 4.
            if( mustFail(isInstalling, patchProperties) ) {
                result = 4;
            } else {
                if( isInstalling ) {
                    // On install, any reboot, single-user, reconfigure or nonstandard flag gives 4
                    // regardless of permissions. An interactive patch reaches 4 at the first test
                    // if mayInteractive is false, otherwise at the later interactive test.
                    if( patchProperties.isInteractive() && !properties.mayInteractive(isInstalling) ) {
                        result = 4;
                    } else if( patchProperties.isRebootimmediate() ) {
                        result = 4;
                    } else if( patchProperties.isRebootafter() ) {
                        result = 4;
                    } else if( patchProperties.isSingleuser() ) {
                        result = 4;
                    } else if( patchProperties.isReconfigimmediate() ) {
                        result = 4;
                    } else if( patchProperties.isReconfigafter() ) {
                        result = 4;
                    } else if( patchProperties.isInteractive() ) {
                        result = 4;
                    } else if( patchProperties.isNonstandard() ) {
                        result = 4;
                    }
                } else {
                    /*
                     * Can't reboot.
                     */
                    if( !rebootIsPossible() ) {
                        // Without reboot permission, a removal carrying any listed flag or the
                        // nonstandard flag becomes 3.
                        if(
                                patchProperties.isInteractive()
                                || patchProperties.isRebootafter()
                                || patchProperties.isRebootimmediate()
                                || patchProperties.isReconfigimmediate()
                                || patchProperties.isReconfigafter()
                                || patchProperties.isSingleuser()
                                ) {
                            result = 3;
                        } else if( patchProperties.isNonstandard() ) {
                            result = 3;
                        }
                    } else {
                        /*
                         * We can reboot, and must.
                         */
                        if( patchProperties.isInteractive() ) {
                            // Example: an interactive removal with mayRebootimmediate true and
                            // reboots allowed gives 2 when no reboot window is set, 1 when one is
                            // set, and 3 if the permission is refused.
                            if( properties.mayRebootimmediate(isInstalling) ) {
                                if( !permittedToRebootNow() ) {
                                    result = 2;
                                }
                            } else {
                                result = 3;
                            }
                        } else if( patchProperties.isRebootimmediate() ) {
                            // The remaining flags make a removal 3 even when reboots are allowed.
                            result = 3;
                        } else if( patchProperties.isRebootafter() ) {
                            result = 3;
                        } else if( patchProperties.isReconfigimmediate() ) {
                            result = 3;
                        } else if( patchProperties.isReconfigafter() ) {
                            result = 3;
                        } else if( patchProperties.isInteractive() ) {
                            result = 3;
                        } else if( patchProperties.isSingleuser() ) {
                            result = 3;
                        } else if( patchProperties.isNonstandard() ) {
                            result = 3;
                        }
                    }
                }
            }
        } // otherwise, is not allowed - the failing result stays
        
 
        // Prints the result unconditionally on each call.
        System.out.println("getStrategy() returns " + result );
        
        return result;
    }

    /**
     * Reboots count as possible only when the property is exactly "true".
     */
    private boolean rebootIsPossible() {
        boolean retval = false;
        
        String answer = properties.getProperty("patchpro.control.reboot.allowed");
        if( "true".equals(answer) ) {
            retval = true;
        }
        return retval;
    }
    
    /**
     * Both conditions must hold: reboots are allowed and a reboot window is configured.
     */
    private boolean permittedToRebootNow() {
        boolean retval = false;
        
        String windowString = null;
        
        // First, is it possible?
        boolean rebootIsPossible = rebootIsPossible();
        
        // if so -
        int windowLength = 0;
        windowString = properties.getProperty("patchpro.control.reboot.at.time");
        // The window counts as set for any non-null value other than "0:00-0:00"; the times
        // themselves are not checked.
        if( windowString != null && windowString.compareTo("0:00-0:00") != 0 ) {
            windowLength = 2;
        }
        
        if( rebootIsPossible ) {
            if( windowLength > 0 ) {
                retval = true;
            }
        }
        
        return retval;
    }
    
    /*
     * Note that mustFail is only set for removal.
     */
    private boolean mustFail(boolean isInstalling, PatchProperties patchProps) {
        // Returns false for every install. A removal is forced to fail when the patch is
        // discontinued, a point patch, or obsolete.
        boolean retval = false;
        
        if( !isInstalling ) {
            if(patchProps.isDiscontinued() || patchProps.isPointpatch() ||
                    patchProps.isObsolete() ) {
                retval = true;
            }
        }
        
        return retval;
    }
    
}
