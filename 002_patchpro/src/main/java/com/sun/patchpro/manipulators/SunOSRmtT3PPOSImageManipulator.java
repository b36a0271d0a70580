package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchProperties;
import com.sun.patchpro.security.NoKeystorePresentException;
import com.sun.patchpro.security.NoSigningCertException;
import com.sun.patchpro.security.SignatureValidationUtil;

public class SunOSRmtT3PPOSImageManipulator extends Manipulator {

    public SunOSRmtT3PPOSImageManipulator()
	throws NoSuchImageException,
		NoKeystorePresentException,
		NoSigningCertException
    {
    }

    public SunOSRmtT3PPOSImageManipulator(Patch patchIn, Host hostIn, SignatureValidationUtil svuIn)
	throws NoSuchImageException,
		NoKeystorePresentException,
		NoSigningCertException
    {
	super(patchIn, hostIn, null, svuIn);
    }

    @Override
    public Installable getInstaller() throws InstallFailedException {
	return(new SunOSRmtT3PPOSImageInstaller(this, properties));
    }

    @Override
    public Verifiable getVerifier() throws VerifyFailedException {
	// Verifying and removing are not supported; these always throw.
	throw new VerifyFailedException("This Manipulator can't verify.");
    }

    @Override
    public Removable getRemover() throws RemoveFailedException {
	throw new RemoveFailedException("This Manipulator can't remove.");
    }

    @Override
    public int getStrategy(boolean unattended) {
	PatchProperties p = activePatch.getPatchInfo().getProperties();
	// Starts at 3 for an interactive session and 4 for an unattended one. These values stand when
	// installing is not allowed.
	int strategy = 3;
	
	// Unattended runs that need a reboot not allowed by the properties, or that are single user,
	// reconfigure, interactive or nonstandard, also get 4.
	if (unattended) {
	    strategy = 4;
	}
	
	// continue if install is allowed for the user and not any of a few other conditions
	if (properties.installIsAllowed(unattended)) {
	    // By default all paths out of the tree below are install paths
	    strategy = 1;
	    
	    // Certain conditions on forced install must cause termination
	    if (!mustFail(unattended, p)) {
		
		if (unattended) {
		    if (
			(p.isRebootimmediate() && !properties.mayRebootimmediate(unattended))
			) {
			strategy = 4;
		    }

		    else if (
			(p.isRebootafter() && !properties.mayRebootafter(unattended))
			) {
			strategy = 4;
		    }

		    else if (
			(p.isSingleuser())
			|| (p.isReconfigimmediate())
			|| (p.isReconfigafter())
			|| (p.isInteractive())
			|| (p.isNonstandard())
			) {
			strategy = 4;
		    }
		    
		} else { // interactive session
		    // Interactive runs with rebooting disallowed get 3 when the patch needs a reboot,
		    // reconfiguration, single user mode, interaction or nonstandard handling. Otherwise
		    // they keep 1.
		    if (!rebootIsPossible()) {
			if (
			    (p.isRebootafter())
			    || (p.isRebootimmediate())
			    || (p.isReconfigimmediate())
			    || (p.isReconfigafter())
			    || (p.isInteractive())
			    || (p.isSingleuser())
			    || (p.isNonstandard())
			    ) {
			    strategy = 3;
			}
		    }
		    else  // rebootIsPossible
		    {
			// Only the first matching patch property below decides the result. A permitted reboot
			// that cannot happen now gives 2.
			if (p.isRebootimmediate()) {
			    if (properties.mayRebootimmediate(unattended)) {
				if (!permittedToRebootNow()) {
				    // reboot needed but not permitted now
				    strategy = 2;
				}
			    } else {
				// User input broke the ability to reboot the system.
				strategy = 3;
			    }
			}
			else if (p.isRebootafter()) {
			    if (properties.mayRebootafter(unattended)) {
				if (!permittedToRebootNow()) {
				    // reboot needed but not permitted now
				    strategy = 2;
				}
			    } else {
				// User input broke the 
				// ability to reboot the system.
				strategy = 3;
			    }
			}
			else if (p.isReconfigimmediate()) {
			    strategy = 3;
			}
			else if (p.isReconfigafter()) {
			    strategy = 3;
			}
			else if (p.isInteractive()) {
			    strategy = 3;
			}
			else if (p.isSingleuser()) {
			    strategy = 3;
			}
			else if (p.isNonstandard()) {
			    strategy = 3;
			}
		    } // reboot is possible
		} // interactive session
	    } // must fail conditions
	    else {
		strategy = 4;
	    }
	} // install is allowed

	if (debug) { 
	    System.out.println("getStrategy() returns " + strategy);
	}
	return strategy;
    }
    
    // rebootIsPossible
    // 
    // Does the user allow rebooting the system?  The
    // patchpro.control.reboot.allowed property answers this question.
    private boolean rebootIsPossible() {
	boolean robj;

	String rebootAllowed = properties.getProperty("patchpro.control.reboot.allowed");

	// Only the exact value "true" allows rebooting.
	robj = "true".equals(rebootAllowed);
	return robj;
    }

    // permittedToRebootNow
    // 
    //   Rebooting is permitted now if it is possible and the
    // patchpro.control.reboot.at.time property is set to something
    // other than "0:00-0:00".
    private boolean permittedToRebootNow() {
	boolean robj = false;

	boolean rebootIsPossible = rebootIsPossible();
	int timesAvailable = 0;
	String reboot_time = properties.getProperty("patchpro.control.reboot.at.time");
	// Any set value other than "0:00-0:00", including an empty one, counts as a time being
	// available.
	if ((reboot_time != null) && (reboot_time.compareTo("0:00-0:00") != 0)) {
	    timesAvailable = 2;
	}

	if (rebootIsPossible && (timesAvailable > 0)) {
	    robj = true;
	}

	return robj;
    }

    // mustFail
    // 
    //   In an interactive session, discontinued, point and obsolete
    // patches must fail.
    private boolean mustFail(boolean unattended, PatchProperties p) {
	boolean mustFail = false;
	
	// Unattended runs never fail here; only interactive runs of discontinued, point or obsolete
	// patches do.
	mustFail =
	    ( (!unattended)
	      && (p.isDiscontinued()
		  || p.isPointpatch()
		  || p.isObsolete()
	      )
	);

	return mustFail;
    }

}
