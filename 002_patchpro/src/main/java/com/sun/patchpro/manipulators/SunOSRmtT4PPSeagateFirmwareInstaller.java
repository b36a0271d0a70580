/*
 * Installs disk drive firmware on a partner pair's host. It extracts the patch, then calls the
 * inherited image lookup, upload and apply steps against the host address. A failed extraction is
 * reported with code 57 and stops the run, while an InteractiveSessionException is passed to
 * issueFail instead of being thrown.
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.InteractiveSessionException;

import java.io.File;

public class SunOSRmtT4PPSeagateFirmwareInstaller extends SunOSRmtT4DiskDriveInstallerPrtl {
    public SunOSRmtT4PPSeagateFirmwareInstaller(Manipulator manipulator, PatchProProperties properties) throws InstallFailedException {
	super(manipulator, properties);
    }

    public void install() {
	File extractDir;

        final double SEAGATE_FIRMWARE_INSTALL_TOTAL_STEPS = 4.0;
        // The budget is 4 steps: extraction, image lookup, upload and the final increment. The
        // debug path adds 2 at once so that it also ends at 4.
        initializeProgress(0.0, SEAGATE_FIRMWARE_INSTALL_TOTAL_STEPS);
	try {
	    extractDir = extractPatch();
	} catch (Exception e) {
	    log.printStackTrace(this, 2, e);
	    issueFail(new PatchInstallFailedException(57));
	    return;
	}
        incrementProgress(1.0);

	try {
	    if (debug) {
                System.out.println("Apply disk drive command procedure for 6120 partner pair at " + manipulator.getHost().getAddress());
                incrementProgress(2.0);
	    } else {
                getDiskDriveFirmwareImages(extractDir);
                incrementProgress(1.0);

                uploadFirmwareImages(manipulator.getHost().getAddress());
                incrementProgress(1.0);

                applyDiskDriveFirmwareImage(manipulator.getHost().getAddress());
            }

	}
	catch (InteractiveSessionException e) {
	    log.printStackTrace(this, 2, e);
	    // If upload throws, progress stands at 2 here and the final increment makes it 3 of 4.
	    issueFail(new PatchInstallFailedException(e.getMessage()));
	}
        incrementProgress(1.0);

    }
}
