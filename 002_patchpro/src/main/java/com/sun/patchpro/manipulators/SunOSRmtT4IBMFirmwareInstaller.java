/*
 * Installs disk drive firmware on a remote host by extracting the patch, gathering the firmware
 * images from it, uploading them to the host address and applying them, with progress counted in
 * four units.
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.InteractiveSessionException;

import java.io.File;

public class SunOSRmtT4IBMFirmwareInstaller extends SunOSRmtT4DiskDriveInstallerPrtl {

	public SunOSRmtT4IBMFirmwareInstaller(Manipulator manipulator,
			PatchProProperties properties) throws InstallFailedException {
		super(manipulator, properties);
	}

	public void install() {
		initializeProgress(0.0, 4.0);
		File patchDirectory = null;
		try {
			patchDirectory = extractPatch();
		} catch (Exception e) {
			log.printStackTrace(this, 2, e);
			// An extraction failure ends the run before any progress unit is counted.
			issueFail(new PatchInstallFailedException(57));
			return;
		}
		incrementProgress(1.0);
		try {

			if (debug) {
				System.out.println("Apply disk drive command procedure for 6120 single brick at " + manipulator.getHost().getAddress());
				// Debug mode only prints the host address and adds the same two units that the
				// real steps would.
				incrementProgress(2.0);
			} else {
				getDiskDriveFirmwareImages(patchDirectory);
				incrementProgress(1.0);
				uploadFirmwareImages(manipulator.getHost().getAddress());
				incrementProgress(1.0);
				applyDiskDriveFirmwareImage(manipulator.getHost().getAddress());
			}
			
		} catch (InteractiveSessionException e) {
			log.printStackTrace(this, 2, e);
			issueFail(new PatchInstallFailedException(e.getMessage()));
		}
		// Runs after a session failure too, so the last unit is counted whether or not the steps
		// succeeded.
		incrementProgress(1.0);
		return;
	}
}
