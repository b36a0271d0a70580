/*
 * Supplies the installer for the T3 stub package patch, and refuses verification and removal by
 * throwing from those getters. getStrategy chooses one of the integers 1 to 4 from four inputs:
 * whether installing is allowed, whether earlier failures occurred, the patch's reboot,
 * reconfigure, single-user, interactive and nonstandard flags, and the reboot control properties.
 * The private helpers read those control properties and flag patches that must fail.
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchProperties;
import com.sun.patchpro.security.NoKeystorePresentException;
import com.sun.patchpro.security.NoSigningCertException;
import com.sun.patchpro.security.SignatureValidationUtil;

/**
 * Manipulator for the Sun Microsystems T3+ Server OS stub package.
 * 
 */
public class SunOSRmtT3OSImageManipulator extends Manipulator {

	public SunOSRmtT3OSImageManipulator() throws NoSuchImageException,
			NoKeystorePresentException, NoSigningCertException {
		super();
	}

	public SunOSRmtT3OSImageManipulator(Patch patch, Host host,
			SignatureValidationUtil sigUtil) throws NoSuchImageException,
			NoKeystorePresentException, NoSigningCertException {
		super(patch, host, null, sigUtil);
	}

	/**
	 * Provides an installer tailored specifically to the Sun Microsystems T3+
	 * Server OS.
	 * 
	 * @return Installable an installer tailored specifically to the Sun
	 *         Microsystems T3+ OS.
	 */
	@Override
	public Installable getInstaller() throws InstallFailedException {
		return new SunOSRmtT3OSImageInstaller(this, properties);
	}

	/**
	 * This Manipulator does not support verifying.
	 * 
	 * @return Verifiable
	 */
	@Override
	public Verifiable getVerifier() throws VerifyFailedException {
		throw new VerifyFailedException("This Manipulator can't verify.");
	}

	/**
	 * This Manipulator does not support removing.
	 * 
	 * @return Removable
	 */
	@Override
	public Removable getRemover() throws RemoveFailedException {
		throw new RemoveFailedException("This Manipulator can't remove.");
	}

	/**
	 * The default is 3, or 4 after previous failures, and it stays that way unless installing is
	 * allowed. For example: no failures, reboot allowed, a rebootafter patch with mayRebootafter
	 * true, and reboot.at.time "0:00-0:00". Then permittedToRebootNow is false, which gives 2.
	 */
	@Override
	public int getStrategy(boolean previousFailures) {

		int strategy = 3;
		PatchProperties patchProperties = activePatch.getPatchInfo()
				.getProperties();

		if (previousFailures) {
			strategy = 4;
		}

		if (properties.installIsAllowed(previousFailures)) {
			strategy = 1;
			// mustFail is only true when there are no previous failures. So on a first attempt, a
			// discontinued, point or obsolete patch gives 4.
			if (mustFail(previousFailures, patchProperties)) {
				strategy = 4;
			} else if (previousFailures) {
				// After failures, any reboot the properties do not permit, and any special flag,
				// gives 4. A patch with none of these keeps 1.
				if (patchProperties.isRebootimmediate()
						&& !properties.mayRebootimmediate(previousFailures)) {
					strategy = 4;
				} else if (patchProperties.isRebootafter()
						&& !properties.mayRebootafter(previousFailures)) {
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
			} else { // previousFailures == false
				// When reboots are not allowed, any of the listed flags downgrades the strategy to
				// 3.
				if (!rebootIsPossible()) { // we can't reboot this system
					// silently

					if (patchProperties.isRebootafter()) {
						strategy = 3;
					} else if (patchProperties.isRebootimmediate()) {
						strategy = 3;
					} else if (patchProperties.isReconfigimmediate()) {
						strategy = 3;
					} else if (patchProperties.isReconfigafter()) {
						strategy = 3;
					} else if (patchProperties.isInteractive()) {
						strategy = 3;
					} else if (patchProperties.isSingleuser()) {
						strategy = 3;
					} else if (patchProperties.isNonstandard()) {
						strategy = 3;
					}
				} else { // we can reboot silently

					// rebootimmediate is checked before rebootafter. A permitted reboot that is
					// also allowed now keeps 1.
					if (patchProperties.isRebootimmediate()) {
						if (properties.mayRebootimmediate(previousFailures)) {
							if (!permittedToRebootNow()) {
								strategy = 2;
							}
						} else {
							strategy = 3;
						}
					} else if (patchProperties.isRebootafter()) {
						if (properties.mayRebootafter(previousFailures)) {

							if (!permittedToRebootNow()) {
								strategy = 2;
							}
						} else {
							strategy = 3;
						}
					} else if (patchProperties.isReconfigimmediate()) {
						strategy = 3;
					} else if (patchProperties.isReconfigafter()) {
						strategy = 3;
					} else if (patchProperties.isInteractive()) {
						strategy = 3;
					} else if (patchProperties.isSingleuser()) {
						strategy = 3;
					} else if (patchProperties.isNonstandard()) {
						strategy = 3;
					}
				}
			}
		} // end of installIsAllowed

		if (debug) {
			System.out.println("getStrategy() returns " + strategy);
		}

		return strategy;
	}

	/**
	 * Reports whether the reboot control property allows a reboot.
	 */
	private boolean rebootIsPossible() {
		// Only the exact string "true" counts. A null value or "TRUE" means no reboot.
		return "true".equals(properties.getProperty("patchpro.control.reboot.allowed"));
	}

	private boolean permittedToRebootNow() {

		boolean result = false;
		boolean rebootAllowed = rebootIsPossible();
		int rebootTime = 0;
		String rb = properties
				.getProperty("patchpro.control.reboot.at.time");

		// Any value other than null or exactly "0:00-0:00" counts as a reboot window. rebootTime
		// is used only as a flag.
		if ((rb != null) && (rb.compareTo("0:00-0:00") != 0)) {
			rebootTime = 2;
		}

		if (rebootAllowed && (rebootTime > 0)) {
			result = true;
		}

		return result;
	}

	private boolean mustFail(boolean previousFailures,
			PatchProperties propertiesOfPatch) {

		boolean result = false;

		// Fail without previous failures if the patch is discontinued,
		// a point patch or obsolete.

		if (!previousFailures) {
			if (propertiesOfPatch.isDiscontinued()
					|| propertiesOfPatch.isPointpatch()
					|| propertiesOfPatch.isObsolete()) {
				result = true;
			}
		}

		return result;
	}
}
