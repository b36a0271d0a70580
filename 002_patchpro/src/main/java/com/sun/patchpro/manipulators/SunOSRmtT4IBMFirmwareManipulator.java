/*
 * Chooses how a firmware patch is treated on a remote host and hands out
 * SunOSRmtT4IBMFirmwareInstaller for installation, while asking for a verifier or remover always
 * throws. getStrategy combines the active patch's flags with the inherited settings object to
 * produce a code from 1 to 4. Its helpers rebootIsPossible, permittedToRebootNow and mustFail
 * share that settings object and read the reboot.allowed and reboot.at.time entries under
 * patchpro.control.
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchProperties;
import com.sun.patchpro.security.NoKeystorePresentException;
import com.sun.patchpro.security.NoSigningCertException;
import com.sun.patchpro.security.SignatureValidationUtil;

public class SunOSRmtT4IBMFirmwareManipulator extends Manipulator {

	public SunOSRmtT4IBMFirmwareManipulator()
		throws NoSuchImageException, NoKeystorePresentException, NoSigningCertException {
		super();
	}

	public SunOSRmtT4IBMFirmwareManipulator(Patch patch, Host host, SignatureValidationUtil signatureValidationUtil)
		throws NoSuchImageException, NoKeystorePresentException, NoSigningCertException {
		super(patch, host, null, signatureValidationUtil);
	}

	public Installable getInstaller() throws InstallFailedException {
		// Passing this manipulator and the same settings object lets the installer reach the host
		// and read the configuration that getStrategy used.
		return new SunOSRmtT4IBMFirmwareInstaller(this, properties);
	}

	public Verifiable getVerifier() throws VerifyFailedException {
		throw new VerifyFailedException("This Manipulator can't verify.");
	}

	public Removable getRemover() throws RemoveFailedException {
		throw new RemoveFailedException("This Manipulator can't remove.");
	}

	/**
	 * The code is built in layers: a default by mode, 1 once installIsAllowed holds, then
	 * overrides from the patch flags, where each if-else chain stops at the first flag that
	 * matches. Example: install false, reboot not allowed, a patch flagged only reboot-after gives
	 * 3; the same patch with no flags keeps 1.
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
			// mustFail is only true on the non-install path, where it gives 4 for discontinued,
			// point or obsolete patches instead of the 3 used by the flags below.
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
						// Each flag here gives 4, so an install keeps 1 only for a patch without
						// any of them; an interactive patch reaches 4 whether or not
						// mayInteractive allows it.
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
								// rebootIsPossible was already true to reach here, so only the
								// reboot window decides: no window gives 2, a window keeps 1.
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
        // The chosen code is always echoed to standard output before it is returned.
        System.out.println("getStrategy() returns " + strategy);
        return strategy;
	}

	private boolean rebootIsPossible() {
        // Case-sensitive comparison with "true"; an unset property is not "true".
        return "true".equals(properties.getProperty("patchpro.control.reboot.allowed"));
	}

	private boolean permittedToRebootNow() {
		boolean permitted = false;
		boolean rebootAllowed = rebootIsPossible();
		int numberSet = 0;
		// Return true if a reboot is allowed and
		// "patchpro.control.reboot.at.time" is set.
		String rebootProperty = "patchpro.control.reboot.at.time";
		// getProperty is checked for null before compareTo; the window 0:00-0:00 is treated like
		// an unset property and never permits a reboot.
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
	 * The properties parameter hides the inherited settings field; it carries the patch's flags
	 * only.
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
