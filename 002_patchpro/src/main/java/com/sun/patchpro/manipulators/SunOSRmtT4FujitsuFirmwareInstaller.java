/*
 * Installs disk drive firmware on a single array by extracting the patch, reading its images,
 * uploading them, and applying them over telnet. Progress runs from 0 to 4, and failures are
 * reported through issueFail.
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.InteractiveSessionException;

import java.io.File;

public class SunOSRmtT4FujitsuFirmwareInstaller
	extends SunOSRmtT4DiskDriveInstallerPrtl {

	public SunOSRmtT4FujitsuFirmwareInstaller(Manipulator m,
		PatchProProperties p) throws InstallFailedException {

		super(m, p);
	}


	public void install() {

		File f = null;

		initializeProgress(0.0, 4.0);

		try {
			f = extractPatch();
		} catch (Exception e) {
			log.printStackTrace(this, 2, e);
			// An extraction failure is reported with code 57 and ends the install before any
			// progress is added.
			issueFail(new PatchInstallFailedException(57));
			return;
		}

		incrementProgress(1.0);

		try {

			if (debug) {

				System.out.println("Apply disk drive command " +
					"procedure for 6120 single brick at " +
					manipulator.getHost().getAddress());
				// Debug mode only prints the target address but adds 2.0, the same amount as the
				// two real steps, so progress still reaches 4.
				incrementProgress(2.0);

			} else {

				// Extracting package objects
				getDiskDriveFirmwareImages(f);
				incrementProgress(1.0);

				// Uploading images to the array
				uploadFirmwareImages(manipulator.getHost().getAddress());
				incrementProgress(1.0);

				// Applying images via telnet
				applyDiskDriveFirmwareImage(manipulator.getHost().getAddress());

			}

		} catch (InteractiveSessionException e) {
			log.printStackTrace(this, 2, e);
			issueFail(new PatchInstallFailedException( e.getMessage() ));
		}

		// Runs after a reported failure as well, so progress always ends with this final step.
		incrementProgress(1.0);
	}
}
