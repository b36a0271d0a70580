package com.sun.patchpro.manipulators;

import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.InteractiveSessionException;

import java.io.File;

/**
 *
 * This installs the firmware to IBM disks
*/

public class SunOSRmtT4PPIBMFirmwareInstaller extends SunOSRmtT4DiskDriveInstallerPrtl {
    /*
     * Constructor.
     */
    public SunOSRmtT4PPIBMFirmwareInstaller(Manipulator manipulator,
            PatchProProperties properties)
    throws InstallFailedException {
        super(manipulator, properties);
    }
    
    /*
     * The install method.
     */
    public void install () {
        // Set up the progress messages
        initializeProgress(0.0, 4.0);
        
        // Get the patch
        File patch = null;
        try {
            // If the patch cannot be extracted, the install fails with code 57 and returns before
            // any upload.
            patch = extractPatch();
        } catch (Exception e) {
            log.printStackTrace(this, 2, e);
            issueFail(new PatchInstallFailedException(57));
            return;
        }
        incrementProgress(1.0);
        
        // Do the install: upload the disk drive firmware and apply it via the interactive shell.
        try {
            // Debug mode sends nothing but still adds 2, so both paths total 4: 1 + 2 + 1.
            if (debug) {
                System.out.println("Apply disk drive command procedure for 6120 partner pair at " + manipulator.getHost().getAddress());
                incrementProgress(2.0);
            } else {
                // Images are picked from the patch, uploaded, then applied. Each step needs the
                // one before it.
                getDiskDriveFirmwareImages(patch);
                incrementProgress(1.0);
                uploadFirmwareImages(manipulator.getHost().getAddress());
                incrementProgress(1.0);
                applyDiskDriveFirmwareImage(manipulator.getHost().getAddress());
            }
        } catch (InteractiveSessionException e) {
            log.printStackTrace(this, 2, e);
            issueFail(new PatchInstallFailedException(e.getMessage()));
        }
        // This runs after a session failure too, once issueFail has already reported it.
        incrementProgress(1.0);
    }
    
    
}
