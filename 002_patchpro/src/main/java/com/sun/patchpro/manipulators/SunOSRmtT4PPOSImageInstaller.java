/*
 * Installs firmware images on a storage-array partner pair over telnet. install() extracts the
 * patch, then calls the inherited image lookup and upload steps, then the controller step below,
 * then the loop card step, all against the master controller IP. Progress is kept on a fixed scale
 * of 5 steps. A failed extraction or an InteractiveSessionException is not thrown on; it is turned
 * into a PatchInstallFailedException and handed to issueFail. The controller step returns at once
 * when getControllerImage() or getLevel2Image() yields null, so it depends on those names having
 * been set before it runs.
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.HardwareComponent;
import com.sun.patchpro.host.T4PartnerPair;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.InteractiveSessionException;
import com.sun.patchpro.util.LineParser;
import com.sun.patchpro.util.TelnetSession;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class SunOSRmtT4PPOSImageInstaller extends SunOSRmtT4ControllerInstallerPrtl {
    /**
     * Controller commands end with a carriage return only, and every command string below appends
     * it.
     */
    private static final String CR = "\r";

    public SunOSRmtT4PPOSImageInstaller(Manipulator manipulator, PatchProProperties properties) throws InstallFailedException {
        super(manipulator, properties);
        // Throws ClassCastException if the manipulator's host is not a T4PartnerPair. Every remote
        // step takes its master controller IP from this cast value. The field initializer for
        // t4PartnerPair runs after super() and before this line, so its null does not overwrite
        // the value.
        t4PartnerPair = (T4PartnerPair) manipulator.getHost();
    }

    public void install() {
	File extractDir;
        final double OS_IMAGE_INSTALL_TOTAL_STEPS = 5.0;
        // The budget is 5 steps: 1 for extraction, 1 after each of the image, upload and
        // controller calls, and 1 at the end. The debug path adds 3 in one call, so both paths
        // reach 5.
        initializeProgress(0.0, OS_IMAGE_INSTALL_TOTAL_STEPS);

	try {
	    extractDir = extractPatch();
	} catch (Exception e) {
	    log.printStackTrace(this, 2, e);
	    // A failed extraction is reported with code 57, and install stops before any controller is
	    // contacted.
	    issueFail(new PatchInstallFailedException(57));
	    return;
	}
        incrementProgress(1.0);
	
	try {
	    if (debug) {
		// Debug mode only prints the target address and skips every remote step.
		System.out.println("Install command procedure for 6120 partner pair at " + t4PartnerPair.getMasterControllerIP());
                incrementProgress(3.0);
	    } else {
                // These calls run in this order, and each one adds its progress step only after it
                // returns without throwing.
                getControllerFirmwareImages(extractDir);
                incrementProgress(1.0);

                uploadFirmwareImages(t4PartnerPair.getMasterControllerIP());
                incrementProgress(1.0);

                applyControllerFirmwareImages(t4PartnerPair.getMasterControllerIP());
                incrementProgress(1.0);

                // No progress step follows the loop card call; the final increment after the try
                // block completes the budget.
                applyLoopCardFirmwareImages(t4PartnerPair.getMasterControllerIP());
            }
	}
	catch (InteractiveSessionException e) {
	    // Only InteractiveSessionException is caught, and its message goes to issueFail and to
	    // standard output. When the controller step fails, its own catch has already added 1, so
	    // the count is 1+1+1+1 and the final 1 still brings it to 5.
	    log.printStackTrace(this, 2, e);
	    issueFail(new PatchInstallFailedException(e.getMessage()));
	    System.out.println("Interactive Session Diagnostic Messages:\n" + e.getMessage());
	}
        // Runs both on success and after a caught session failure.
        incrementProgress(1.0);
    }

    //********************************************************************
    // 1. Execute the "set bootmode auto" command on the master controller.
    // 2. Reboot the partner pair.
    //********************************************************************
    private void applyControllerFirmwareImages(String masterCtrlIP)
	throws InteractiveSessionException {

	// Declared outside the try so that the finally block can close a session that a thrown step
	// left open.
	TelnetSession telnetSession = null;
	// These defaults are used when the matching properties are absent. Each limit is read as text
	// and passed through convertToMilliseconds.
	int defBootCtrlMode = 300, defEpromWriteLevel2 = 600, defEpromWriteLevel1 = 600, defEpromWriteL3 = 600;
        int timeToExpectSetBootMode, timeToEpromWrite;
	String ctrlUserID="root", ctrlPassWord;
        Vector hardwareCompToUpdate = new Vector();

	// Returns with no error and no progress change, so install() still counts this step.
	if (getControllerImage() == null || getLevel2Image() == null) {
	    //************************************************************
	    // The prerequesites for this method are not present.
	    //************************************************************
	    return;
	}

        try {
            // When the enumeration is null, the recommendation checks are skipped and the upgrade
            // goes ahead. When it is not null, only each component's locator is kept for the
            // checks below.
            Enumeration listOfHwToUpdate = getHardwareComponentsToUpdate();
            if (listOfHwToUpdate != null) {
                HardwareComponent updHw;
                while (listOfHwToUpdate.hasMoreElements()) {
                    updHw = (HardwareComponent) listOfHwToUpdate.nextElement();
                    hardwareCompToUpdate.addElement(updHw.getLocator());
                }

                // With a non-null list, an empty list or one that names none of u1ctr to u4ctr
                // returns quietly. Otherwise u1ctr must be present together with one of u2ctr,
                // u3ctr or u4ctr. For example, {u1ctr, u3ctr} passes, {u2ctr} fails the u1ctr
                // check, and {u1ctr} alone fails as an unrecognized pair.
                if (hardwareCompToUpdate.contains("u1ctr") || hardwareCompToUpdate.contains("u2ctr") || hardwareCompToUpdate.contains("u3ctr") || hardwareCompToUpdate.contains("u4ctr")) {

                    if (hardwareCompToUpdate.contains("u1ctr")) {
                        // do nothing
                    } else {
                        throw new Exception("Unable to continue with the automated process to upgrade the controllers since u1ctr was not recommended for upgrade");
                    }

                    if (hardwareCompToUpdate.contains("u1ctr") && hardwareCompToUpdate.contains("u2ctr")) {
                        // do nothing but make other checks
                    } else if (hardwareCompToUpdate.contains("u1ctr") && hardwareCompToUpdate.contains("u3ctr")) {
                     // do nothing but make other checks
                    } else if (hardwareCompToUpdate.contains("u1ctr") && hardwareCompToUpdate.contains("u4ctr")) {
                        // do nothing but make other checks
                    } else {
                        throw new Exception("Unable to continue with the automated process to upgrade the controllers since an unrecognized controller pair was detected.");
                    }
                } else {
                    // No controller was recommended for upgrade.
                    return;
                }
            }
            //************************************************************
            // Compute the time that we want to allow for this action
            //************************************************************
            timeToExpectSetBootMode = convertStringToInteger(
					       properties.getProperty("patchpro.setautomode.controller.limit",
								      (new Integer(defBootCtrlMode)).toString()));
            // The result is how long to wait for the <2> marker after set bootmode (default 300
            // before conversion).
            timeToExpectSetBootMode = convertToMilliseconds(timeToExpectSetBootMode);

            timeToEpromWrite = convertStringToInteger(
					       properties.getProperty("patchpro.downloadl1fw.controller.limit",
								      (new Integer(defEpromWriteLevel1)).toString()));
            timeToEpromWrite = convertToMilliseconds(timeToEpromWrite);

            timeToEpromWrite = convertStringToInteger(
					       properties.getProperty("patchpro.downloadl2fw.controller.limit",
								      (new Integer(defEpromWriteLevel2)).toString()));
            timeToEpromWrite = convertToMilliseconds(timeToEpromWrite);

            // Each of these three assignments replaces the one before it, so the level 3 limit
            // (default 600) is the value in effect for the controller image download below.
            timeToEpromWrite = convertStringToInteger(
					       properties.getProperty("patchpro.downloadl3fw.controller.limit",
								      (new Integer(defEpromWriteL3)).toString()));
            timeToEpromWrite = convertToMilliseconds(timeToEpromWrite);

            // The user defaults to root unless patchpro.userid is set. The same user and password
            // are later passed to both failOverMaster calls.
            ctrlUserID = properties.getProperty("patchpro.userid", ctrlUserID);
            ctrlPassWord = getPassword(masterCtrlIP);
            //************************************************************
            // Set the boot mode
            //************************************************************
            telnetSession = new TelnetSession();
            String cmdCtrlsLogin = "";

            telnetSession.connect(masterCtrlIP, ctrlUserID, ctrlPassWord);

            cmdCtrlsLogin = "set bootmode auto" + CR;

            // The expected markers rise by one for each command sent in this session. Set bootmode
            // is answered by <2>; cd and the two ls commands then make the controller image
            // download end at <6> and the level 2 download at <7>. Adding or removing a command
            // shifts every later marker.
            String patchSignature = "<2>";
            // If the marker does not appear within the limit, the full session transcript goes
            // into the exception message, which is what install() later prints.
            if (!telnetSession.expectedResponse(cmdCtrlsLogin, patchSignature, timeToExpectSetBootMode)) {
                log.println(this, 2, "The amount of time reserved to set the bootmode to auto has expired.");
                throw new Exception("Expected : \"" + patchSignature + "\" prompt not detected after \"set bootmode auto\"" + " issued.\n\nSession output:\n" + telnetSession.getAllSessionMessages());
            }

            //************************************************************
            // Change to the root directory
            //************************************************************
            telnetSession.send("cd /" + CR, 1000);

            //************************************************************
            // Verify that the uploaded images are present
            //***********************************************************
            if (!telnetSession.expectedResponse("ls" + CR, getControllerImage(), 5000)) {
                log.println(this, 2, "The controller image that was uploaded is not present on the storage array.");
                throw new Exception(getControllerImage() + " image was not found");
            }

            // Each ls waits up to 5000 for the image name to appear. Both images must be listed
            // before any EPROM write starts.
            if (!telnetSession.expectedResponse("ls" + CR, getLevel2Image(), 5000)) {
                log.println(this, 2, "The level 2 image that was uploaded is not present on the storage array.");
                throw new Exception(getLevel2Image() + " image was not found");
            }

            patchSignature = "<6>";
            // A download counts as done only when its marker appears within the limit and no
            // failed text is found afterwards.
            if (telnetSession.expectedResponse("ep download " + getControllerImage() + CR, patchSignature, timeToEpromWrite)) {
                //**************************************************
                // A positive response has been detected so check
                // for a "failed".
                //**************************************************
                String str = telnetSession.getAllSessionMessages();
                // The search covers all messages of the session, not only this download's output,
                // so failed text from any earlier command also stops the install.
                if (str.indexOf("failed") != -1) {
                    log.println(this, 2, "ep download " + getControllerImage() + " did not complete successfully");
                    throw new Exception("Could not write EPROM image to controller.\n\nSession output:\n" + telnetSession.getAllSessionMessages());
                }
            } else {
                log.println(this, 2, "The amount of time reserved to set the boot image via \"ep download <image>\" has expired");
                throw new Exception("Expected : \"" + patchSignature + "\" prompt not detected after \"ep download " + getControllerImage() + "\"" + " issued.\n\nSession output:\n" + telnetSession.getAllSessionMessages());
            }

            // Read again here so that the level 2 download waits for the level 2 limit (default
            // 600).
            timeToEpromWrite = convertToMilliseconds(convertStringToInteger(
						     properties.getProperty("patchpro.downloadl2fw.controller.limit",
									    (new Integer(defEpromWriteLevel2)).toString())));

            patchSignature = "<7>";
            if (telnetSession.expectedResponse("ep download " + getLevel2Image() + CR, patchSignature, timeToEpromWrite)) {
                //**************************************************
                // A positive response has been detected so check
                // for a "failed".
                //**************************************************
                String str = telnetSession.getAllSessionMessages();
                if (str.indexOf("failed") != -1) {
                    log.println(this, 2, "ep download " + getLevel2Image() + " did not complete successfully");
                    throw new Exception("Could not write EPROM image to controller.\n\nSession output:\n" + telnetSession.getAllSessionMessages());
                }
            } else {
                log.println(this, 2, "The amount of time reserved to set the boot image via \"ep download <image>\" has expired");
                throw new Exception("Expected : \"" + patchSignature + "\" prompt not detected after \"ep download " + getLevel2Image() + "\"" + " issued.\n\nSession output:\n" + telnetSession.getAllSessionMessages());
            }


            // This is the marker number after <7>. With a level 1 image, the extra ls and download
            // make the download expect <9> and sys stat expect <10>; without one, sys stat expects
            // <8>.
            int promptSignatureCntr =8;
            
            // The level 1 image is optional; when it is null, neither its ls nor its download is
            // sent.
            if (getLevel1Image() != null) {
                if (!telnetSession.expectedResponse("ls" + CR, getLevel1Image(), 5000)) {
                    log.println(this, 2, "The level 1 image that was uploaded is not present on the storage array.");
                    throw new Exception(getLevel1Image() + " image was not found");
                }
                
                timeToEpromWrite = convertToMilliseconds(convertStringToInteger(
                                                                                properties.getProperty("patchpro.downloadl1fw.controller.limit",
                                                                                                       (new Integer(defEpromWriteLevel1)).toString())));
                promptSignatureCntr++;
                patchSignature = "<" + promptSignatureCntr + ">";
                if (telnetSession.expectedResponse("ep download " + getLevel1Image() + CR, patchSignature, timeToEpromWrite)) {
                    //**************************************************
                    // A positive response has been detected so check
                    // for a "failed".
                    //**************************************************
                    String str = telnetSession.getAllSessionMessages();
                    if (str.indexOf("failed") != -1) {
                        log.println(this, 2, "ep download " + getLevel1Image() + " did not complete successfully");
                        throw new Exception("Could not write EPROM image to controller.\n\nSession output:\n" + telnetSession.getAllSessionMessages());
                    }
                } else {
                    log.println(this, 2, "The amount of time reserved to set the boot image via \"ep download <image>\" has expired");
                    throw new Exception("Expected : \"" + patchSignature + "\" prompt not detected after \"ep download " + getLevel1Image() + "\"" + " issued.\n\nSession output:\n" + telnetSession.getAllSessionMessages());
                }
                
                // Counts the level 1 download, so that sys stat waits for the following marker.
                promptSignatureCntr++;
            }

            patchSignature = "<" + promptSignatureCntr + ">";
            if (!telnetSession.expectedResponse("sys stat" + CR, patchSignature, 5000)) {
                log.println(this, 2, "Cannot issue the \"sys stat\" command to to view controller master/altMaster assignments.");
                throw new Exception("Unable to reboot system because the \"sys stat\" command is not functional.\n\nSession output:\n" + telnetSession.getAllSessionMessages());
            }
	    // The Master and AlterM lines are searched in this text from getSessionMessages, not in
	    // the full transcript.
	    String lookforTerminator = telnetSession.getSessionMessages();

	    String matchLine;

	    //************************************************************
	    // Which controller is the master
	    //************************************************************
	    String matchAnchor = "ONLINE     Master";

	    // The anchor text, including its run of spaces, must appear in a status line. A null
	    // result means no matching line was found, and the install stops before any failover.
	    matchLine = getLine(matchAnchor, lookforTerminator);
	    if (matchLine == null) {
		log.println(this, 2, "Cannot reboot the storage array since the Master controller is not ONLINE.");
		throw new Exception("Master controller is not online. Cannot reboot Partner Pair.\n\nSession output:\n" +
				    telnetSession.getAllSessionMessages());
	    }
	    // The first token of the matched line is taken as the unit number and logged with a u
	    // prefix; for example, a token of 1 logs The Master Unit is u1.
	    String masterCtr = lp.getTokenNumberFromLeft(matchLine, 0);
	    log.println(this, 7, "The Master Unit is u" + masterCtr);
	    //************************************************************
	    // Which controller is the alternate master
	    //************************************************************
	    matchAnchor = "ONLINE     AlterM";

	    matchLine = getLine(matchAnchor, lookforTerminator);
	    if (matchLine == null) {
		log.println(this, 2, "Cannot reboot the storage array since the Alternate Master controller is not ONLINE.");
		throw new Exception("The Alternate Master is not ONLINE. Cannot reboot Partner Pair.\n\nSession output:\n" +
				    telnetSession.getAllSessionMessages());
	    }

	    String alternateMasterCtr = lp.getTokenNumberFromLeft(matchLine, 0);
	    log.println(this, 7, "The Alternate Master Unit is u" + alternateMasterCtr);

	    // Closed and set to null before failover so that the finally block does not disconnect it
	    // a second time.
	    telnetSession.disconnect();
	    telnetSession = null;

	    // The master is failed over first and the alternate master second, each using the master
	    // IP and the same credentials.
	    failOverMaster(masterCtr, masterCtrlIP,  ctrlUserID, ctrlPassWord);
	    //****************************************************
	    // ensure that the master controller is rebooted
	    //****************************************************
	    failOverMaster(alternateMasterCtr, masterCtrlIP,  ctrlUserID, ctrlPassWord);

	} catch (Exception e) {
	    // Every failure, including the Exceptions thrown by the checks above, is logged, counted
	    // as one progress step and rethrown with only its message. Session output therefore
	    // reaches install() only where a thrower put it into the message.
	    log.printStackTrace(this, 2, e);
	    incrementProgress(1.0);
	    throw new InteractiveSessionException(e.getMessage());
        } finally {
            if (telnetSession != null) {
                telnetSession.disconnect();
            }
        }
    }

    /**
     * Splits sys stat lines into tokens to pick out the unit numbers.
     */
    private LineParser lp = new LineParser();
    private T4PartnerPair t4PartnerPair = null;
}
