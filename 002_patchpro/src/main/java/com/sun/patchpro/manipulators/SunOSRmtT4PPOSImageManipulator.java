/*
 * Decides how a patch for a storage-array partner pair may be applied and supplies the installer
 * that applies it; every call to get a verifier or a remover throws. getStrategy combines install
 * permission, the patch's flags and the reboot properties into a strategy number from 1 to 4. It
 * uses mustFail, rebootIsPossible and permittedToRebootNow as helpers.
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchProperties;
import com.sun.patchpro.security.NoKeystorePresentException;
import com.sun.patchpro.security.NoSigningCertException;
import com.sun.patchpro.security.SignatureValidationUtil;

public class SunOSRmtT4PPOSImageManipulator extends Manipulator {
    public SunOSRmtT4PPOSImageManipulator() throws NoSuchImageException, NoKeystorePresentException, NoSigningCertException {
    }

    /**
     * The patch, host and validator go to the Manipulator constructor, and the third argument is
     * passed as null.
     */
    public SunOSRmtT4PPOSImageManipulator(Patch patch, Host host, SignatureValidationUtil svu) throws NoSuchImageException, NoKeystorePresentException, NoSigningCertException {
	super(patch, host, null, svu);
    }

    @Override
    public Installable getInstaller() throws InstallFailedException {
	return (new SunOSRmtT4PPOSImageInstaller(this, properties));
    }

    @Override
    public Verifiable getVerifier() throws VerifyFailedException {
	throw new VerifyFailedException("This Manipulator can't verify.");
    }

    @Override
    public Removable getRemover() throws RemoveFailedException {
	throw new RemoveFailedException("This Manipulator can't remove.");
    }

    @Override
    public int getStrategy(boolean automatic) {
	PatchProperties pp = activePatch.getPatchInfo().getProperties();
	// This starting value (4 for automatic, 3 otherwise) is returned unchanged when
	// installIsAllowed refuses.
	int strategy = automatic ? 4 : 3;

	// Once installing is allowed the result becomes 1. A manual request for a discontinued, point
	// or obsolete patch then becomes 4 instead.
	if (properties.installIsAllowed(automatic)) {
	    strategy = 1;
	    if (!mustFail(automatic, pp)) {
		// In automatic mode, the first flag that matches sets 4. Reboot flags block only when the
		// matching reboot property does not allow them; single-user, reconfig, interactive and
		// nonstandard flags always block.
		if (automatic == true) {
		    if (pp.isRebootimmediate() && !(properties.mayRebootimmediate(automatic))) {
			strategy = 4;
		    } else if (pp.isRebootafter() && !(properties.mayRebootafter(automatic))) {
			strategy = 4;
		    } else if (pp.isSingleuser()) {
			strategy = 4;
		    } else if (pp.isReconfigimmediate()) {
			strategy = 4;
		    } else if (pp.isReconfigafter()) {
			strategy = 4;
		    } else if (pp.isInteractive()) {
			strategy = 4;
		    } else if (pp.isNonstandard()) {
			strategy = 4;
		    }
		} else {
		    // In manual mode without reboots allowed, any reboot, reconfig, interactive,
		    // single-user or nonstandard flag gives 3.
		    if (!rebootIsPossible()) {
			if (pp.isRebootafter()) {
			    strategy = 3;
			} else if (pp.isRebootimmediate()) {
			    strategy = 3;
			} else if (pp.isReconfigimmediate()) {
			    strategy = 3;
			} else if (pp.isReconfigafter()) {
			    strategy = 3;
			} else if (pp.isInteractive()) {
			    strategy = 3;
			} else if (pp.isSingleuser()) {
			    strategy = 3;
			} else if (pp.isNonstandard() ) {
			    strategy = 3;
			}
		    } else {
			// For example, in manual mode with reboots allowed, a rebootafter patch,
			// mayRebootafter true and a reboot time of 0:00-0:00 gives 2. With 1:00-3:00 the
			// result stays 1, and with mayRebootafter false it is 3.
			if (pp.isRebootimmediate()) {
			    if ((properties.mayRebootimmediate(automatic))) {
				if (!permittedToRebootNow()) {
				    strategy = 2;
				}
			    } else {
				strategy = 3;
			    }
			} else if (pp.isRebootafter()) {
			    if ((properties.mayRebootafter(automatic))) {
				if (!permittedToRebootNow()) {
				    strategy = 2;
				}
			    } else {
				strategy = 3;
			    }
			} else if (pp.isReconfigimmediate()) {
			    strategy = 3;
			} else if (pp.isReconfigafter()) {
			    strategy = 3;
			} else if (pp.isInteractive()) {
			    strategy = 3;
			} else if (pp.isSingleuser()) {
			    strategy = 3;
			} else if (pp.isNonstandard() ) {
			    strategy = 3;
			}
		    }
		}
	    } else {
		strategy = 4;
	    }
	}

	if (debug) {
	    System.out.println("getStrategy() returns " + strategy);
	}
	return (strategy);
    }

    private boolean rebootIsPossible() {
	// Only the exact lowercase string true counts; a missing property gives false.
	return "true".equals(properties.getProperty("patchpro.control.reboot.allowed"));
    }

    private boolean permittedToRebootNow() {
	boolean reply = false;
	boolean okToReboot = rebootIsPossible();
	int permissible = 0;

	String rebootTime = properties.getProperty("patchpro.control.reboot.at.time");
	// Rebooting now is permitted only when a reboot time is set and differs from 0:00-0:00; a null
	// value or that exact window is not enough.
	if ((rebootTime != null) && (rebootTime.compareTo("0:00-0:00") != 0)) {
	    permissible = 2;
	}

	if (okToReboot && (permissible > 0)) {
	    reply = true;
	}

	return (reply);
    }

    /**
     * Only manual requests can fail here; every automatic request returns false.
     */
    private boolean mustFail (boolean automatic, PatchProperties pp) {
	boolean result = false;
	if (!automatic) {
	    if (pp.isDiscontinued() || pp.isPointpatch() || pp.isObsolete()) {
		result = true;
	    }
	}

	return result;
    }
}
