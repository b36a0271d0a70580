/*
 * Flashes new controller firmware onto a storage array over a telnet session. install extracts the
 * patch, has the inherited helpers pick out the controller images and upload them to the array,
 * then calls applyControllerFirmwareImages and finally flashes the loop cards.
 * applyControllerFirmwareImages logs in, sets the boot mode to auto, checks with ls that each
 * uploaded image is on the array, runs "ep download" for each image, resets the controller and
 * waits until it accepts logins again. Progress advances in five equal units. Any session error is
 * turned into a failed install that carries the session's diagnostic text.
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.HardwareComponent;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.InteractiveSessionException;
import com.sun.patchpro.util.TelnetSession;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Image discovery, upload, loop-card flashing, progress and failure reporting all come from the
 * inherited installer base; this class adds the install sequence and the controller flashing step.
 */
public class SunOSRmtT4OSImageInstaller extends SunOSRmtT4ControllerInstallerPrtl {
    /*
     * Constructor.
     */
    public SunOSRmtT4OSImageInstaller(Manipulator manipulator, PatchProProperties properties)
	throws InstallFailedException {
        super(manipulator, properties);
    }

    /*
     * The install method.
     */
    public void install () {
        // Set up the progress messages
        initializeProgress(0.0, 5.0);

        // Get the patch
        File patch = null;
        try {
            // Any exception while extracting is treated as a failure, since every later step needs
            // the extracted patch file.
            patch = extractPatch();
        } catch (Exception e) {
            log.printStackTrace(this, 2, e);
            // Reports the failure with a fixed numeric code and returns before anything touches
            // the array, so progress stays at one unit short of the start.
            issueFail(new PatchInstallFailedException(57));
            return;
        }
        incrementProgress(1.0);
        
        // Do the install: upload the firmware images and flash them via the interactive shell.
        try {
            // Debug mode only prints the procedure and adds 3 units, so the total still reaches 5
            // (1 for extraction, 3 here, 1 at the end).
            if (debug) {
                System.out.println("Install command procedure for 6120 single brick at " + manipulator.getHost().getAddress());
                incrementProgress(3.0);
            } else {
                // The order matters: images are chosen from the patch before upload, and upload
                // comes before flashing because the flashing step looks for the uploaded files
                // with ls.
                getControllerFirmwareImages(patch);
                incrementProgress(1.0);
                uploadFirmwareImages(manipulator.getHost().getAddress());
                incrementProgress(1.0);
                applyControllerFirmwareImages(manipulator.getHost().getAddress());
                incrementProgress(1.0);
                // Loop cards are flashed only after the controller flashing step has returned,
                // which happens once the reset controller accepts logins again.
                applyLoopCardFirmwareImages(manipulator.getHost().getAddress());
            }
        } catch (InteractiveSessionException e) {
            // The session exception's message becomes the failure text, and it is also printed so
            // the raw session output is visible on the console.
            log.printStackTrace(this, 2, e);
            issueFail(new PatchInstallFailedException(e.getMessage()));
            System.out.println("Interactive Session Diagnostic Messages:\n" + e.getMessage());
        } 
        // Runs on success and after a session failure alike, so the progress bar always reaches 5
        // unless extraction failed.
        incrementProgress(1.0);
    }

    /**
     * Flashes the controller, level 2 and optional level 1 images in that order within a single
     * telnet login, then resets the controller. Any problem is rethrown as an
     * InteractiveSessionException.
     */
    private void applyControllerFirmwareImages (String controllerHost)
        throws InteractiveSessionException
    {
        int bm_time = 0;
        int epd_l1_time = 0;
        int epd_l2_time = 0;
        int epd_l3_time = 0;
        int reset_time = 0;
        int rpb_time = 0;
        int timerStart = 0;
        int timerStop = 0;
        boolean result = false;
        String coreArrayLoc = null;
        Object userId = null;
        Object password = null;
        Vector locatorInstances = new Vector();
        int gap = 0;
        Enumeration e = null;
        Object stringsFromSession = null;
                
        locatorInstances.clear();
        /* Get the components to update. */
        e = getHardwareComponentsToUpdate();
        // A null enumeration skips the locator check and flashing goes ahead. A non-null one
        // without "u1ctr" makes the method return with nothing done and no failure reported.
        if(e != null)
        {
            while (e.hasMoreElements())
            {
                HardwareComponent hwcomp = (HardwareComponent)e.nextElement();
                locatorInstances.addElement(hwcomp.getLocator());
            }
            if (!locatorInstances.contains("u1ctr")) return;    
        }
        // Without both the controller and level 2 images there is nothing to flash, so the method
        // returns quietly rather than failing.
        if (getControllerImage() == null || getLevel2Image() == null) return;

        TelnetSession ts = null;
        
        try
        {
            // Each limit is read as a whole number, with defaults of 300 or 600, and passed
            // through convertToMilliseconds. The controller image download uses the downloadl3fw
            // limit, the level 2 image the downloadl2fw limit, and level 1 the downloadl1fw limit.
            bm_time = convertToMilliseconds(convertStringToInteger(properties.getProperty("patchpro.setautomode.controller.limit", "300")));
            epd_l1_time = convertToMilliseconds(convertStringToInteger(properties.getProperty("patchpro.downloadl1fw.controller.limit", "600")));
            epd_l2_time = convertToMilliseconds(convertStringToInteger(properties.getProperty("patchpro.downloadl2fw.controller.limit", "600")));
            epd_l3_time = convertToMilliseconds(convertStringToInteger(properties.getProperty("patchpro.downloadl3fw.controller.limit", "600")));
            
            userId = properties.getProperty("patchpro.userid", "root");
            password = getPassword(controllerHost);
            
            /*  Start array controller configuration here */
            coreArrayLoc = controllerHost;  
            
            ts = new TelnetSession();
            // The login defaults to "root" unless patchpro.userid is set. The password comes from
            // getPassword for this host.
            ts.connect(controllerHost, (String)userId,(String) password);
            
            // A false return from expectedResponse is handled as the expected prompt not appearing
            // within the time limit.
            if (!ts.expectedResponse("set bootmode auto\r", "<2>", bm_time))
            {
				log.println(this, 2, "The amount of time reserved to set the bootmode to auto has expired.");
                throw new Exception("Expected : \"<2>\" prompt not detected after \"set bootmode auto\" issued.\n\nSession output:\n"+ ts.getAllSessionMessages());
            }
            // Changing to the root directory first lets the following ls and ep download commands
            // find the images by their bare names.
            ts.send("cd /\r",1000);

            // Each uploaded image must show up in the ls listing within 5 seconds before it is
            // flashed.
            if (!ts.expectedResponse("ls\r", getControllerImage(), 5000))
            {
                log.println(this, 2, "The controller image that was uploaded is not present on the storage array.");
                throw new Exception(getControllerImage() + " image was not found");
            }

            if (!ts.expectedResponse("ls\r", getLevel2Image(), 5000))
            {
                log.println(this, 2, "The level2 image that was uploaded is not present on the storage array.");
                throw new Exception(getLevel2Image() + " image was not found");
            }
            
            // Each download waits for its own prompt: "<6>" after the controller image, "<7>"
            // after level 2, and "<9>" after level 1.
            if (!ts.expectedResponse("ep download " + getControllerImage() + "\r", "<6>", epd_l3_time))
            {
				log.println(this, 2, "The amount of time reserved to set the boot image via \"ep download <image>\" has expired");
                throw new Exception("Expected : \"<6>\" prompt not detected after \"ep download " + getControllerImage() + "\" issued.\n\nSession output:\n"+ ts.getAllSessionMessages());
            }
            // The search covers the whole text from getAllSessionMessages, not just this command's
            // reply, and a single "failed" anywhere aborts the update.
            if (ts.getAllSessionMessages().indexOf("failed")!=-1) {
				log.println(this, 2, "ep download " + getControllerImage() + " did not complete successfully");
                throw new Exception("Could not write EPROM image to controller.\n\nSession output:\n"+ ts.getAllSessionMessages());
            }

            if (!ts.expectedResponse("ep download " + getLevel2Image() + "\r", "<7>", epd_l2_time))
            {
				log.println(this, 2, "The amount of time reserved to set the level 2 image via \"ep download <image>\" has expired");
                throw new Exception("Expected : \"<7>\" prompt not detected after \"ep download " + getLevel2Image() + "\" issued.\n\nSession output:\n"+ ts.getAllSessionMessages());
            }
            if (ts.getAllSessionMessages().indexOf("failed")!=-1) {
				log.println(this, 2, "ep download " + getLevel2Image() + " did not complete successfully");
                throw new Exception("Could not write EPROM image to controller.\n\nSession output:\n"+ ts.getAllSessionMessages());
            }

            // Level 1 is optional, so first ensure that it exists, then flash it if it does.
            if(getLevel1Image() != null) {
                // Level 1 gets the same checks, existence first and then download and scan, but
                // only when a level 1 image was found.
                if (!ts.expectedResponse("ls\r", getLevel1Image(), 5000))
                {
                    log.println(this, 2, "The level 1 image that was uploaded is not present on the storage array.");
                    throw new Exception(getLevel1Image() + " image was not found");
                }

                if (!ts.expectedResponse("ep download " + getLevel1Image() + "\r", "<9>", epd_l1_time))
                {
                    log.println(this, 2, "The amount of time reserved to set the boot image via \"ep download <image>\" has expired");
                    throw new Exception("Expected : \"<9>\" prompt not detected after \"ep download " + getLevel1Image() + "\" issued.\n\nSession output:\n"+ ts.getAllSessionMessages());
                }
                if (ts.getAllSessionMessages().indexOf("failed")!=-1) {
                    log.println(this, 2, "ep download " + getLevel1Image() + " did not complete successfully");
                    throw new Exception("Could not write EPROM image to controller.\n\nSession output:\n"+ ts.getAllSessionMessages());
                }
            }

            // After all images are written, the reset is sent with a 60 second wait.
            ts.send("reset -y\r", 60000);

            ts.disconnect();
            // Clearing the reference stops the finally block from disconnecting a session that is
            // already closed.
            ts = null;
            // Blocks until the controller accepts the same credentials again, so install only goes
            // on to the loop cards after the reset has finished.
            waitForEstablishedConnection(controllerHost, (String) userId, (String) password);
        }
        catch (Exception e2)
        {
            log.printStackTrace(this, 2, e2);
            // Only the message survives the wrap, and install uses it as the failure text.
            throw new InteractiveSessionException(e2.getMessage());
        }
        finally
        {
             // Closes the session on every error path, so a failed flash does not leave a telnet
             // login open.
             if (ts!=null) ts.disconnect();   
        }
    }
}
