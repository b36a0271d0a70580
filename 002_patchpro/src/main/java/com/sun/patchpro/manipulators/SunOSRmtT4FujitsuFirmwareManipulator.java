/*
 * Decides how a firmware patch is handled on a remote host and supplies the matching installer,
 * while requests for a verifier or a remover always throw. getStrategy reads the active patch's
 * properties and the inherited properties settings object, and maps them to a code from 1 to 4. It
 * uses the helpers rebootIsPossible, permittedToRebootNow and mustFail to reach that code. The
 * reboot helpers read patchpro.control.reboot.allowed and patchpro.control.reboot.at.time from
 * that shared settings object.
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchProperties;
import com.sun.patchpro.security.NoKeystorePresentException;
import com.sun.patchpro.security.NoSigningCertException;
import com.sun.patchpro.security.SignatureValidationUtil;

public class SunOSRmtT4FujitsuFirmwareManipulator extends Manipulator {

	public SunOSRmtT4FujitsuFirmwareManipulator()
		throws NoSuchImageException, NoKeystorePresentException, NoSigningCertException {
		super();
	}

	public SunOSRmtT4FujitsuFirmwareManipulator(Patch patch, Host host, SignatureValidationUtil signatureValidationUtil)
		throws NoSuchImageException, NoKeystorePresentException, NoSigningCertException {
		super(patch, host, null, signatureValidationUtil);
	}

	public Installable getInstaller() throws InstallFailedException {
		// The installer receives this manipulator and the same settings object, so the installer
		// and getStrategy read the same configuration.
		return new SunOSRmtT4FujitsuFirmwareInstaller(this, properties);
	}

	public Verifiable getVerifier() throws VerifyFailedException {
		throw new VerifyFailedException("This Manipulator can't verify.");
	}

	public Removable getRemover() throws RemoveFailedException {
		throw new RemoveFailedException("This Manipulator can't remove.");
	}

	/**
	 * Starts from a default, sets 1 when installIsAllowed holds, then lets the patch flags
	 * override it; within each chain only the first matching flag applies. Example: install false,
	 * reboot allowed, an interactive patch, mayRebootimmediate true and no reboot window gives 2;
	 * with a reboot window set to any value other than 0:00-0:00 it stays 1.
	 */
	public int getStrategy(boolean install) {
		PatchProperties patchProperties = activePatch.getPatchInfo().getProperties();
        // default when installing is not allowed
        int strategy;
        if (install) {
			strategy = 4;
		}
        else {
			strategy = 3;
		}
        if (properties.installIsAllowed(install)) {
			strategy = 1;
			// mustFail can only be true when install is false, so a discontinued, point or
			// obsolete patch gets 4 on the non-install path rather than 3.
			if (mustFail(install, patchProperties)) {
				strategy = 4;
			} else {
				if (install) {
					// install: any special patch property rules out
					// an automatic installation.
					if (patchProperties.isInteractive()
						&& !(properties.mayInteractive(install))) {
						strategy = 4;
					}
					else {
						// Any one of these flags gives 4, so with install true a patch stays at 1
						// only when it has none of them; an interactive patch ends at 4 on either
						// side of the mayInteractive check.
						if (patchProperties.isRebootimmediate()) {
							strategy = 4;
						} else if (patchProperties.isRebootafter()) {
							strategy = 4;
						} else if (patchProperties.isSingleuser()) {
							strategy = 4;
						} else if (patchProperties.isReconfigimmediate()) {
							strategy = 4;
						} else if (patchProperties.isReconfigafter()) {
							strategy = 4;
						} else if (patchProperties.isInteractive()) {
							strategy = 4;
						} else if (patchProperties.isNonstandard()) {
							strategy = 4;
						}
					}
				} else {
					// not installing: special patch properties depend on
					// whether a reboot is possible.
					if (!(rebootIsPossible())) {
						if (patchProperties.isInteractive()) {
							strategy = 3;
						} else if (patchProperties.isRebootafter()) {
							strategy = 3;
						} else if (patchProperties.isRebootimmediate()) {
							strategy = 3;
						} else if (patchProperties.isReconfigimmediate()) {
							strategy = 3;
						} else if (patchProperties.isReconfigafter()) {
							strategy = 3;
						} else if (patchProperties.isSingleuser()) {
							strategy = 3;
						} else if (patchProperties.isNonstandard()) {
							strategy = 3;
						}
					}
					else {
						// an interactive patch that may reboot immediately
						// returns 2 when no reboot window is set.
						if (patchProperties.isInteractive()) {
							if (properties.mayRebootimmediate(install)) {
								// rebootIsPossible is already true here, so the result depends
								// only on the reboot window; when one is set the strategy stays 1.
								if (!(permittedToRebootNow())) {
									strategy = 2;
								}
							}
							else {
								strategy = 3;
							}
						} else if (patchProperties.isRebootimmediate()) {
							strategy = 3;
						} else if (patchProperties.isRebootafter()) {
							strategy = 3;
						} else if (patchProperties.isReconfigimmediate()) {
							strategy = 3;
						} else if (patchProperties.isReconfigafter()) {
							strategy = 3;
						} else if (patchProperties.isSingleuser()) {
							strategy = 3;
						} else if (patchProperties.isNonstandard()) {
							strategy = 3;
						}
					}
				}
			}
        }
        // Every result is also printed to standard output.
        System.out.println("getStrategy() returns " + strategy);
        return strategy;
	}

	private boolean rebootIsPossible() {
        // Exact, case-sensitive match on "true"; an unset property is not "true".
        return "true".equals(properties.getProperty("patchpro.control.reboot.allowed"));
	}

	private boolean permittedToRebootNow() {
		boolean permitted = false;
		boolean rebootAllowed = rebootIsPossible();
		int numberSet = 0;
		// Return true if a reboot is allowed and
		// "patchpro.control.reboot.at.time" is set.
		String rebootProperty = "patchpro.control.reboot.at.time";
		// The null check guards compareTo; the value 0:00-0:00 counts as no window, so neither it
		// nor a missing property permits a reboot.
		if (properties.getProperty(rebootProperty) != null
			&& properties.getProperty(rebootProperty).compareTo("0:00-0:00") != 0) {
			numberSet++;
		}
		if (rebootAllowed
			&& numberSet > 0) {
			permitted = true;
		}
		return permitted;
	}

	/**
	 * The parameter shadows the inherited properties field and holds the patch's own flags, not
	 * the settings object.
	 */
	private boolean mustFail(boolean install, PatchProperties properties) {
		boolean mustFail = false;
		if (!install) {
			// discontinued, point and obsolete patches must fail.
			if ( properties.isDiscontinued() ||
				 properties.isPointpatch()||
				 properties.isObsolete()) {
					mustFail = true;
			}
		}
		return mustFail;
	}
}
