/*
 * Plugin that installs operating-system image firmware on the storage array. getInstaller hands
 * back an installer bound to this manipulator and its properties, while getVerifier and getRemover
 * always throw, so this plugin cannot verify or remove. getStrategy turns the active patch's flags
 * and the PatchPro control properties into an integer strategy from 1 to 4. The private helpers
 * rebootIsPossible, permittedToRebootNow and mustFail only read properties.
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchProperties;
import com.sun.patchpro.security.NoKeystorePresentException;
import com.sun.patchpro.security.NoSigningCertException;
import com.sun.patchpro.security.SignatureValidationUtil;

/**
 * The no-argument constructor builds an instance with no patch or host. getStrategy reads
 * activePatch, so it needs an instance made with the three-argument constructor.
 */
public class SunOSRmtT4OSImageManipulator extends Manipulator {
    /*
     * Create the "default" or "base" plugin.
     */
    public SunOSRmtT4OSImageManipulator()
            throws NoSuchImageException,
            NoKeystorePresentException,
            NoSigningCertException {
    }

    /*
     * Constructor.
     */
    public SunOSRmtT4OSImageManipulator(Patch patch, Host host, SignatureValidationUtil sig)
            throws NoSuchImageException,
            NoKeystorePresentException,
            NoSigningCertException {
        // The third argument is always passed to the superclass as null for this plugin.
        super(patch, host, null, sig);
    }

    @Override
    public Installable getInstaller() throws InstallFailedException {
        return new SunOSRmtT4OSImageInstaller(this, properties);
    }

    @Override
    public Verifiable getVerifier() throws VerifyFailedException {
        // Throwing here, rather than returning null, makes callers handle the missing capability
        // explicitly.
        throw new VerifyFailedException("This Manipulator can't verify.");
    }

    @Override
    public Removable getRemover() throws RemoveFailedException {
        throw new RemoveFailedException("This Manipulator can't remove.");
    }

    /*
     * The getStrategy method.
     * Picks the strategy for either install or removal.
     */
    @Override
    public int getStrategy(boolean isInstalling) {
        // Throws if activePatch is null. The patch's property flags decide everything below.
        PatchProperties patchProperties = activePatch.getPatchInfo().getProperties();

        int result;
        // This value stands only when installIsAllowed is false: 4 for an install and 3 for a
        // removal.
        if( isInstalling ) {
            result = 4;
        } else {
            result = 3;
        }

        /*
         * Is this patch allowed?
         */
        if( properties.installIsAllowed(isInstalling) ) {
            // Starts from 1 and lets the first matching flag below override it.
            result = 1;
            // mustFail can be true only for a removal, and it yields 4, not the usual removal code
            // of 3.
            if( mustFail(isInstalling, patchProperties) ) {
                result = 4;
            } else {
                if( isInstalling ) {
                    // In this else-if chain a reboot flag forces 4 only when the matching may*
                    // permission is false. A permitted reboot patch still goes on to the
                    // single-user, reconfigure, interactive and nonstandard tests. A patch with no
                    // flags stays at 1.
                    if( patchProperties.isRebootimmediate() && !properties.mayRebootimmediate(isInstalling) ) {
                        result = 4;
                    } else if( patchProperties.isRebootafter() && !properties.mayRebootafter(isInstalling) ) {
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
                    // if you can't reboot:
                    if( !rebootIsPossible() ) {
                        // When reboots are not allowed, any reboot, reconfigure, interactive,
                        // single-user or nonstandard flag makes a removal 3.
                        if( patchProperties.isRebootafter() ) {
                            result = 3;
                        } else if( patchProperties.isRebootimmediate() ) {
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
                    } else {
                        // Example: a removal with the reboot-immediate flag, mayRebootimmediate
                        // true, reboot allowed and no reboot.at.time property set makes
                        // permittedToRebootNow false and gives 2. Setting a window such as
                        // "1:00-3:00" leaves the result at 1.
                        if( patchProperties.isRebootimmediate() ) {
                            if( properties.mayRebootimmediate(isInstalling) ) {
                                // are we ok to reboot now? If not, queue it for later
                                if( !permittedToRebootNow() ) {
                                    result = 2;
                                }
                            } else {
                                result = 3;
                            }
                        } else if( patchProperties.isRebootafter() ) {
                            if( properties.mayRebootafter(isInstalling) ) {
                                // are we ok to reboot now? If not, queue it for later
                                if( !permittedToRebootNow() ) {
                                    result = 2;
                                }
                            } else {
                                result = 3;
                            }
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
        }

        // The chosen code is printed only in debug mode.
        if( debug ) {
            System.out.println("getStrategy() returns " + result );
        }

        return result;
    }

    /**
     * Only the exact string "true" enables reboots; a missing property or "TRUE" both give false.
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
     * True when reboots are allowed and a reboot window is configured.
     */
    private boolean permittedToRebootNow() {
        boolean retval = false;
        
        String windowString = null;
        
        // First, is it possible?
        boolean rebootIsPossible = rebootIsPossible();
        
        // if so -
        int windowLength = 0;
        windowString = properties.getProperty("patchpro.control.reboot.at.time");
        // The window text is not parsed. Any non-null value other than "0:00-0:00" counts as a
        // window, and windowLength only serves as a flag.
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
        // Removal is forced to fail when the patch is discontinued, a point patch, or obsolete.
        // Installs are never affected.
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
