/*
 * Runs the patch-install command on an extracted patch, captures its output and reports the
 * outcome as tagged status lines, progress and failure events. install() extracts the patch,
 * builds the command line from properties, launches it with Runtime.exec, drains stdout and stderr
 * on two StreamReader threads while waiting for exit, and then maps the exit code to a status tag
 * and, on failure, a PatchInstallFailedException. The manipulator must be a
 * SunOSSunPatchManipulator, because install() casts it to read the reconfigure flag. postInstall()
 * depends on the installSucceeded state that install() leaves behind, so it has to run after
 * install().
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.PatchProperties;
import com.sun.patchpro.util.LocalizedMessages;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**  Installs (patches) packages.  Runs the (patch) 'Installable' process
 *    on a particular image.
 */
public class SunOSSunPatchInstaller extends SunOSInstaller {

    /**
     * Marker file that is created only after a zero exit code, and only when the manipulator's
     * getStrategy() has flagged the patch as needing reconfiguration.
     */
    private static final String RECONFIGURE_FILE = "/reconfigure";

    /** Handle onto the running process performing the installation. */
    Process patchInstallProcess = null;

    /**
     * Starts true and is set false only when the install command exits non-zero. Extraction,
     * launch or interrupt failures leave it true.
     */
    private boolean installSucceeded = true;
    /**
     * Message catalog for the localized tagged-status text, built from the user locale in the
     * constructor. Each lookup supplies its own English fallback text.
     */
    private LocalizedMessages msgcat = null;

    /** Create a SunOS Sun Patch installer.  */
    public SunOSSunPatchInstaller(Manipulator m, PatchProProperties puserprops) throws InstallFailedException {
        super(m,puserprops);
        msgcat = new LocalizedMessages(puserprops.getLocale());
    }

    /**
     * Installs a single image.
     */
    public void install() {

        // The total is 4 units, and every path that reaches the end adds exactly 4. Extraction
        // adds 1. The debug branch adds 2. Otherwise exec adds 1 and the wait adds 1. The final
        // increment adds 1.
        initializeProgress(0.,4.); //Sub-ops to set total for sub-operations.
        //Really should be set after 1 sub-op.

        // If the manipulator found that the patch needs a reconfiguration,
        // a /reconfigure file is created after a successful install.

        File extpatch;
        //Extract the patch tar file
        try {
            // Any exception during extraction is logged and reported as failure code 57. The
            // method then returns without adding progress or printing status tags.
            extpatch = extractPatch();
        }
        catch (Exception e) {
            log.printStackTrace(this, 2, e);
            issueFail(new PatchInstallFailedException(57));
            return;
        }

        incrementProgress(1.);

        Runtime r = Runtime.getRuntime();
        //setting up commandline for normal runs
        Vector patchInstallCommandVector= new Vector();
        // The executable comes from the property, with /usr/sbin/patchadd as the default.
        patchInstallCommandVector.add(properties.getProperty("SunOS.command.install.patch", "/usr/sbin/patchadd"));
        // Because the default is "true", -t is added unless the property is explicitly set to some
        // other value.
        String testProp = properties.getProperty("patchpro.internal.transitional", "true");
        if (testProp != null && testProp.equals("true")){
                patchInstallCommandVector.add( "-t" );
        }
        // When a backout directory is set, "-B <path>" is passed so the command saves its backout
        // data there.
        if(backoutDirectory != null) {
            patchInstallCommandVector.add("-B");
            patchInstallCommandVector.add(backoutDirectory.getPath());
        }

        // The last argument is the patch directory inside the extracted location: the extraction
        // path, the file separator and the patch ID.
        patchInstallCommandVector.add(extpatch.getPath()+File.separator+activePatch.getPatchID().getPatchID());
        // In debug mode the command is only printed, never run. It adds 2 units to stand in for
        // the exec and wait steps, and it prints no status tags and never clears installSucceeded.
        if(debug){
            System.out.println("Install command string: "+patchInstallCommandVector);
            incrementProgress(2.);
        } else {
            // Passing an argument array to exec hands each element to the process as its own
            // argument, with no shell parsing. A backout path with spaces therefore stays a single
            // argument.
            String[] patchInstallCommand= (String[])patchInstallCommandVector.toArray(new String[0]);
            // A BEGIN tag is printed before launch. END tags are printed only after waitFor
            // returns, so a launch failure leaves a BEGIN with no matching END.
            printTaggedMessage("STATUS INSTALL BEGIN " + activePatch.getPatchID().getPatchID());
            try {
                patchInstallProcess = r.exec(patchInstallCommand);
                incrementProgress(1.);
            }
            catch (IOException e) {
                log.println(this, 2,"Received java.io.IOException while installing a patch");
                log.printStackTrace(this, 2, e);
                // Code 56 marks a failure to start the process, as distinct from 57, which is used
                // for extraction failures and interrupts.
                issueFail(new PatchInstallFailedException(56));
                return;
            }

            //Since the Process.waitFor() method may prevent our JVM from interacting
            //with the running process we find ourselves in trouble if it is waiting
            //for input and there is no JVM available to supply it.  So we make an
            //effort to avoid letting this happen while stealing stdout and stderr
            //from the underlying process to provide customer reporting info.
            try {
                incrementProgress(1.);
                StringBuffer stdout = new StringBuffer("");
                StringBuffer stderr = new StringBuffer("");
                InputStream outStr=null,errStr=null;

                 // get stdout and stderr of underlying process
                outStr = patchInstallProcess.getInputStream();
                errStr = patchInstallProcess.getErrorStream();

                // Both streams are read concurrently and start before waitFor. Reading them one
                // after the other could stall the child once the pipe it is writing to, but nobody
                // is reading, fills up.
                StreamReader outputReader = new StreamReader(outStr, stdout);
                StreamReader errorReader = new StreamReader(errStr, stderr);
                outputReader.start();
                errorReader.start();

                // wait for underlying process to end
                int errorLevel = patchInstallProcess.waitFor();
                // Each join waits at most 5 seconds, so a stream that never reaches EOF cannot
                // hang the install. Any output that arrives after that timeout is missing from the
                // buffers used below.
                outputReader.join(5000);
                errorReader.join(5000);
                // Errors while closing are ignored, because the output has already been collected
                // into the buffers.
                try {
                    if (outStr != null)
                        outStr.close();
                    if (errStr != null)
                        errStr.close();
                } catch (Exception e) {
                    // squelch
                }
                    // A reconfigure is requested only on a zero exit code. If the marker cannot be
                    // created, the failure is logged at level 7 and the install still counts as
                    // successful.
                    if (errorLevel == 0 && ((SunOSSunPatchManipulator)manipulator).isReconfigureRequired()) {
                        File f = new File (RECONFIGURE_FILE);
                        try {
                            f.createNewFile();
                        } catch (IOException e) {
                            log.println(this, 7,"Failed to create /reconfigure file."); 
                        }
                    }
                    if (errorLevel != 0) {
                        installSucceeded = false;
                        log.println(this, 7,"Patch install (patchadd) returned: "+errorLevel);
                        // failureReason starts as the raw exit code. Codes 6–8, 10–17 and any
                        // unlisted value keep it unchanged and get the generic INSTALL.255 tag.
                        // For example, an exit code of 12 is reported as INSTALL.255 with failure
                        // reason 12.
                        int failureReason = errorLevel;
                        switch(errorLevel) {
                        case 0:
                            failureReason = 0;
                            break;
                        case 1:
                            failureReason = 1;
                            // The tag format is "STATUS INSTALL END <id> INSTALL.<n>", followed by
                            // three quoted fields: the message template, the exit code, and stdout
                            // plus newline plus stderr. The template's {0} and {1} are not
                            // substituted here; the values follow as separate fields.
                            printTaggedMessage("STATUS INSTALL END " + 
                                activePatch.getPatchID().getPatchID() + " " + "INSTALL.1" + " " +
                                "\"" + 
                                msgcat.getMessage("tagstatusmsg.INSTALL_CODE_USAGE_ERROR",
                                    "Install of update failed. Utility used to install the update detected a usage error and failed with exit code {0}.\n{1}" ) +
                                "\" " + 
                                "\"" + errorLevel + "\" " +
                                "\"" + stdout.toString() + "\n" + stderr.toString() + "\"");

                            break;
                        case 2:
                            failureReason = 2;
                            printTaggedMessage("STATUS INSTALL END " + 
                                activePatch.getPatchID().getPatchID() + " " + "INSTALL.2" + " " +
                                "\"" + 
                                msgcat.getMessage("tagstatusmsg.INSTALL_CODE_PATCH_ALREADY_APPLIED",
                                        "Install of update failed. Unable to install the update since it is already applied on the system." +
                                        "Utility used to install the update failed with exit code {0}.\n{1}" ) +
                                "\" " + 
                                "\"" + errorLevel + "\" " +
                                "\"" + stdout.toString() + "\n" + stderr.toString() + "\"");
                            break;
                        case 3:
                            failureReason = 3;
                            printTaggedMessage("STATUS INSTALL END " + 
                                activePatch.getPatchID().getPatchID() + " " + "INSTALL.3" + " " +
                                "\"" + 
                                msgcat.getMessage("tagstatusmsg.INSTALL_CODE_NON_ROOT_UID",
                                    "Install of update failed. Only the root user can install the update. " +
                                            "Utility used to install the update failed with exit code {0}.\n{1}" )  +
                                "\" " + 
                                "\"" + errorLevel + "\" " +
                                "\"" + stdout.toString() + "\n" + stderr.toString() + "\"");
                            break;
                        case 4:
                            failureReason = 4;
                            printTaggedMessage("STATUS INSTALL END " + 
                                activePatch.getPatchID().getPatchID() + " " + "INSTALL.4" + " " +
                                "\"" + 
                                msgcat.getMessage("tagstatusmsg.INSTALL_CODE_SAVES_FILES_FAILED",
                                    "Install of update failed. Utility used to install the update is not able to save files. " +
                                        "Utility used to install the update failed with exit code {0}.\n{1}" ) +
                                "\" " + 
                                "\"" + errorLevel + "\" " +
                                "\"" + stdout.toString() + "\n" + stderr.toString() + "\"");
                            break;
                        case 5:
                           	failureReason = 5;
                            printTaggedMessage("STATUS INSTALL END " + 
                                activePatch.getPatchID().getPatchID() + " " + "INSTALL.5" + " " +
                                "\"" + 
                                msgcat.getMessage("tagstatusmsg.INSTALL_CODE_PKGADD_FAILED",
                                    "Install of update failed. Utility used to install the update is not able to add packages. " +
                                        "Utility used to install the update failed with exit code {0}.\n{1}" ) +
                                "\" " + 
                                "\"" + errorLevel + "\" " +
                                "\"" + stdout.toString() + "\n" + stderr.toString() + "\"");
                            break;
                        case 6:
                        case 7:
                        case 8:
                            // Non-localized generic text with the same field layout as the
                            // localized cases.
                            printTaggedMessage("STATUS INSTALL END " + 
                                activePatch.getPatchID().getPatchID() + " " +  "INSTALL.255" + " " +
                                "\"" + "Utility used to install the update failed " +
                                "with exit code {0}.\n{1}" + "\"" + 
                                " \"" + errorLevel + "\" " +
                                "\"" + stdout.toString() + "\n" + stderr.toString() + "\"");
                            break;
                        case 9:
                            failureReason = 9;
                            printTaggedMessage("STATUS INSTALL END " + 
                                activePatch.getPatchID().getPatchID() + " " + "INSTALL.9" + " " +
                                "\"" + 
                                msgcat.getMessage("tagstatusmsg.INSTALL_CODE_PKGADD_NOT_FOUND",
                                    "Install of update failed. Utility used to install the update could not find the tool " +
                                                "to install packages. Utility used to install the update failed with exit code {0}.\n{1}" ) +
                                "\" " + 
                                "\"" + errorLevel + "\" " +
                                "\"" + stdout.toString() + "\n" + stderr.toString() + "\"");
                            break;
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                            printTaggedMessage("STATUS INSTALL END " + 
                                activePatch.getPatchID().getPatchID() + " " +  "INSTALL.255" + " " +
                                "\"" + "Utility used to install the update failed " +
                                "with exit code {0}.\n{1}" + "\"" + 
                                " \"" + errorLevel + "\" " +
                                "\"" + stdout.toString() + "\n" + stderr.toString() + "\"");
                            break;
                        case 18:
                            failureReason = 18;
                            printTaggedMessage("STATUS INSTALL END " + 
                                activePatch.getPatchID().getPatchID() + " " + "INSTALL.18" + " " +
                                "\"" + 
                                msgcat.getMessage("tagstatusmsg.INSTALL_CODE_NOT_ENOUGH_SPACE",
                                    "Install of update failed. There is not enough filesystem space for the utility used to install the update. " +
                                        "Utility used to install the update failed with exit code {0}.\n{1}" ) +
                                "\" " + 
                                "\"" + errorLevel + "\" " +
                                "\"" + stdout.toString() + "\n" + stderr.toString() + "\"");
                            break;
                        default:
                            printTaggedMessage("STATUS INSTALL END " + 
                                activePatch.getPatchID().getPatchID() + " " +  "INSTALL.255" + " " +
                                "\"" + "Utility used to install the update failed " +
                                "with exit code {0}.\n{1}" + "\"" + 
                                " \"" + errorLevel + "\" " +
                                "\"" + stdout.toString() + "\n" + stderr.toString() + "\"");
                            break;
                        }
                        // The single failure event for every non-zero code carries failureReason
                        // and the captured stdout and stderr, joined by a space.
                        issueFail (new PatchInstallFailedException(failureReason, stdout.toString()+" "+ stderr.toString()));
                    }
                    else {
                        // Only the reboot and reconfigure properties switch a successful install
                        // to the INSTALL.252 "requires reboot" tag. Every other successful install
                        // gets INSTALL.0.
                        PatchProperties pprops = activePatch.getPatchInfo().getProperties();
                        if (pprops.isRebootafter() || pprops.isRebootimmediate()
                            || pprops.isReconfigafter() 
                            || pprops.isReconfigimmediate()) {
                            printTaggedMessage("STATUS INSTALL END " + 
                                activePatch.getPatchID().getPatchID() + " " + "INSTALL.252" + " " +
                                "\"" + msgcat.getMessage("tagstatusmsg.INSTALL_CODE_REBOOT",
                                    "Update {0} installed successfully but requires a system reboot." ) +
                                "\" " +
                                "\"" + activePatch.getPatchID().getPatchID() + "\"");
                        }
                        else {
                            printTaggedMessage("STATUS INSTALL END " + 
                                activePatch.getPatchID().getPatchID() + " " + "INSTALL.0" + " " +
                                "\"" + msgcat.getMessage("tagstatusmsg.INSTALL_CODE_SUCCESS",
                                    "Request to install update {0} was successful." ) +
                                "\" " +
                                "\"" + activePatch.getPatchID().getPatchID() + "\"");
                        }
                    }
            }
            catch (InterruptedException e) {
                // An interrupted wait is reported as code 57 but leaves installSucceeded true.
                // Control then falls through to the final progress step.
                log.printStackTrace(this, 2, e);
                issueFail(new PatchInstallFailedException(57));
            }
        }
        // Reached on every path except the early returns after an extraction failure or a launch
        // failure.
        incrementProgress(1.);
    }

    /**
     * The base post-install step is skipped only when the install command exited non-zero.
     */
    public void postInstall() {
        if (installSucceeded) {
            super.postInstall();
        }
    }

    /**
     * Tagged status lines go to standard output only when internalStatus is set; otherwise they
     * are dropped.
     */
    private void printTaggedMessage(String s) {
            if (internalStatus)
                    System.out.println(s);
    }

    /** Utility class for reading stdout and stderr from the underlying process */
    class StreamReader extends Thread {
        /**
         * Wrapped with the platform default charset, since no charset is given to the
         * InputStreamReader.
         */
        BufferedReader in;
        StringBuffer buff;

        public StreamReader(InputStream is, StringBuffer sb)  {
            in = new BufferedReader(new InputStreamReader(is));
            buff = sb;
        }

        /**
         * Appends each line followed by '\n' until the stream ends, so the original line
         * terminators are normalized. Any Throwable is logged at level 7 and ends the thread, and
         * the buffer keeps whatever was read before it.
         */
        public void run() {
            try {
                String line;
                while( (line = in.readLine()) != null ) {
                    buff.append(line).append('\n');
                }
            }
            catch (Throwable t) {
                log.printStackTrace(this, 7, t);
            }
        }
    }

}
