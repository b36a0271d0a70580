/*
 * Installs a firmware patch on a pair of partnered array controllers reached through the master
 * controller's IP address. install() runs the steps in a fixed order: extract the patch, add the
 * firmware package locally with pkgadd, upload the images through an interactive script, flash the
 * loop cards over telnet, then flash the controller and level 2 images and fail over both master
 * units. installFirmwarePackage fills the three image-name fields from the package's pkginfo, and
 * the later steps read them to decide whether they run at all. Any step failure becomes an
 * InteractiveSessionException, which install() reports through issueFail.
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.SoftwarePackage;
import com.sun.patchpro.host.T3PartnerPair;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.CommandSession;
import com.sun.patchpro.util.InteractiveSessionException;
import com.sun.patchpro.util.LineParser;
import com.sun.patchpro.util.TelnetSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

public class SunOSRmtT3PPOSImageInstaller extends SunOSInstaller {
    // DIRECTIONS 
    // 	1. Install firmware package - record firmware images installed
    //	2. Upload firmware images
    //	3. Apply loop card firmware
    //	4. Apply controller and level 2 firmware
    //	5. Fail over master controller and alternate master
    //
    
    public SunOSRmtT3PPOSImageInstaller(Manipulator manipulatorIn, PatchProProperties propertiesIn) throws InstallFailedException {
	// super must run first because it sets the manipulator field; the cast then throws
	// ClassCastException if the host is not a T3PartnerPair.
	super(manipulatorIn, propertiesIn);
	//  safe to extract host now
	t3PartnerPair =  (T3PartnerPair) manipulator.getHost();
    }
    
    public void install() {

	File patchFile = null;
	// The progress total of 5 is reached on every path that gets past extraction: 1 after
	// extraction, then 3 in debug mode or 1 per completed step, plus the final 1. Failing steps
	// add the increments they would have skipped.
	initializeProgress(0, (double) 5);
	try {
	    patchFile = extractPatch();
	}
	catch (Exception e) {
            log.printStackTrace(this, 2, e);
	    // Progress stays at 0 here, and no later step runs.
	    issueFail(new PatchInstallFailedException(57));
	    return;
	}

	incrementProgress((double) 1);

	try {
	    if (debug) {
		System.out.println("Install command procedure for T3 partner pair "
				   + "at "
				   + t3PartnerPair.getMasterControllerIP());

		// Debug mode only prints the target and advances progress by the three step increments,
		// without touching the array.
		incrementProgress((double) 3);
	    }
	    else {
		installFirmwarePackage(patchFile);
		incrementProgress((double) 1);
		uploadFirmwareImages(t3PartnerPair.getMasterControllerIP());
		incrementProgress((double) 1);
		applyLoopCardFirmwareImages(t3PartnerPair.getMasterControllerIP());
		incrementProgress((double) 1);
		// Besides the firmware, this call also fails over the master and alternate master (step 5
		// of the directions above), so it must stay last.
		applyControllerFirmwareImages(t3PartnerPair.getMasterControllerIP());
	    }
	}
	catch (InteractiveSessionException ise) {
            log.printStackTrace(this, 2, ise);
	    issueFail(new PatchInstallFailedException(ise.getMessage()));
	}
	
	// Runs after both success and a caught failure, so the bar always reaches 5 unless extraction
	// failed.
	incrementProgress((double) 1);
    }

    private void installFirmwarePackage(File patchFile) throws InteractiveSessionException {
	String installCmd = null;
	String inputRequest = null;
	String packageName = null;
	String packageVersion = null;
	String packageDir = null;
	
	// The package is added from a directory named after the patch ID inside the extracted patch,
	// and "all" selects every package found there.
	installCmd = properties.getProperty("SunOS.command.install.package",
				       "/usr/sbin/pkgadd -d");
	
	packageName = activePatch.getPatchID().getPatchID();

	// Run pkgadd on 
	//
	// <extracted patch directory>/<patch id>
	inputRequest = installCmd 
	    + " "
	    + patchFile
	    + "/"
	    + packageName
	    + " "
	    + "all";

	if (debug) 
	    System.out.println("Install command string: " 
			       + inputRequest);
	try {
		// The instance field is used here, not a local, so the catch and finally blocks below can
		// reach the same session.
		commandSession = new CommandSession();
		commandSession.start(inputRequest);
		commandSession.stop();

		// A nonzero pkgadd exit becomes an exception whose message carries the exit code and the
		// full session output.
		if (commandSession.getReturnValue() != 0) {
		    throw new Exception("pkgadd exit "
					+ "code: " 
					+ commandSession.getReturnValue() 
					+ "\n\n"
					+ "Session output:\n"
					+ commandSession.getAllSessionMessages());
		}

		// Determine package (firmware) version number that was installed
		StringTokenizer st = new StringTokenizer(commandSession.getAllSessionMessages(), NL);
		String message = "";
		// The version is read from the first output line that starts with the prefix. For
		// "Installation of <SUNWt3fw> was successful." the '>' sits right at the prefix length, so
		// the version is "1". For "Installation of <SUNWt3fw.2> ..." the text between the
		// separator and '>' gives "2". If no line matches, the version stays "".
		String expectedPrefix = EXPECTED_PREFIX_MESSAGE;
		packageVersion = "";
		while (st.hasMoreElements()) {
		    message = st.nextToken();
		    if (message.startsWith(expectedPrefix)) {
			int endOfPackageVersion = message.indexOf('>', expectedPrefix.length());
			if (endOfPackageVersion == expectedPrefix.length()) {
			    packageVersion = "1";
			}
			else {
			    packageVersion = 
				message.substring(expectedPrefix.length()+1, 
						  endOfPackageVersion);
			}
			break;
		    }
		}
		
		// Create SoftwarePackage object from package information
		String pkginfoPath = patchFile 
		    + "/" 
		    + packageName 
		    + "/"
		    + "SUNWt3fw"
		    + "/"
		    + "pkginfo";
		// The pkginfo path is built from the same directory as the pkgadd source, so it points at
		// the file of the package just installed.
		SoftwarePackage sp = new SoftwarePackage("SUNWt3fw", packageVersion, new File(pkginfoPath));
		Properties pkginfo = sp.getPkginfo();
		manipulator.getHost().addSoftwarePackage(sp);

		// Determine controller, loop card and level 2 firmware images
		setControllerImage(pkginfo.getProperty("SUNW_CONTROLLER_NAME", null));
		setLoopCardImage(pkginfo.getProperty("SUNW_LOOPCARD_NAME", null));
		setLevel2Image(pkginfo.getProperty("SUNW_LEVEL2_NAME", null));
	}
	catch (Exception e) {
		commandSession.stop();
		log.println(this,  
			    2, 
			    "Problem encountered " 
			    + "installing SUNWt3fw package.");

		// Adds the three increments for the steps that will not run now, so install() still ends
		// at 5.
		incrementProgress((double) 3);
		throw new InteractiveSessionException(e.getMessage());
	}
	finally {
	    if (commandSession != null) {
		commandSession.cleanup();
	    }
	}
    }

    /**
     * Drives the image-upload script over a local command session by answering its prompts in
     * order. Each expectedResponse call is given the reply to the previous prompt, the text
     * expected next, and a timeout in milliseconds.
     */
    private void uploadFirmwareImages(String masterControllerIP) throws InteractiveSessionException {
	String inputRequest = null;
	String commandLineOption = null;
	String user = null;
	String password = null;
	String packageName = null;
	String repositoryLocation = null;
	// This local variable shadows the commandSession field, so the field keeps the package-install
	// session.
	CommandSession commandSession = null;

	try {
	    inputRequest = null;
	    commandLineOption = null;
	    user = null;
	    password = null;
	    packageName = null;
	    repositoryLocation = null;

	    // Get user, password and repository location
	    user = properties.getProperty("patchpro.userid",
					"root");

	    // password for master controller and alternate master for user, user is assumed
	    // to be same for master controller and alternate master
	    password = getPassword(masterControllerIP);
		
	    packageName = activePatch.getPatchID().getPatchID();
	    // The repository is the fixed image directory plus the patch ID, and the upload script
	    // t3.sh is run from inside it.
	    repositoryLocation = FIRMWARE_IMAGE_DIRECTORY
		+ packageName ;

	    commandSession = new CommandSession();		
	    commandSession.start(repositoryLocation 
				 + "/"
				 + "t3.sh");
		
	    if (!commandSession.expectedResponse(masterControllerIP + NL, FIRMWARE_REPOSITORY_PROMPT,TEN_SECONDS)) {
		commandSession.cleanup();
		throw new Exception("Expected : \""
				    + FIRMWARE_REPOSITORY_PROMPT
				    + "\"" 
				    + " response did not occur.\n\n"
				    + "Session output:\n"
				    + commandSession.getAllSessionMessages());
	    }

	    inputRequest = repositoryLocation
		+ NL;
	    
	    if (!commandSession.expectedResponse(inputRequest, NETRC_DIRECTORY_PROMPT, TWENTY_SECONDS)) {
		throw new Exception("Expected : \""
				    + NETRC_DIRECTORY_PROMPT
				    + "\"" 
				    + " response did not occur.\n\n"
				    + "Session output:\n"
				    + commandSession.getAllSessionMessages());
	    }
	    // accept default home directory for $HOME for .netrc file
	    inputRequest = NL;
	    
	    if (!commandSession.expectedResponse(inputRequest, FTP_USER_PROMPT, FIVE_SECONDS)) {
		throw new Exception("Expected : \"" 
				    + FTP_USER_PROMPT 
				    + "\""
				    + " prompt not detected.\n\n"
				    + "Session output:\n"
				    + commandSession.getAllSessionMessages());
	    }
			
	    if (!commandSession.expectedResponse(user + NL, FTP_PASSWORD_PROMPT, FIVE_SECONDS)) {
		throw new Exception("Expected : \"" 
				    + FTP_PASSWORD_PROMPT
				    + "\""
				    + " prompt not detected.\n\n"
				    + "Session output:\n"
				    + commandSession.getAllSessionMessages());
	    }
	    
	    // The test is inverted here: seeing "Login incorrect" within five seconds after the
	    // password means failure, and its absence lets the upload continue.
	    if (commandSession.expectedResponse(password + NL, LOGIN_INCORRECT_MSG, FIVE_SECONDS)) {
		throw new Exception("Expected : \""
				    + LOGIN_INCORRECT_MSG
				    + "\""
				    + " message was detected.\n\n"
				    + "Session output:\n"
				    + commandSession.getAllSessionMessages());
	    }
	    // The script's cleanup message marks the end of the transfer, so up to twenty minutes are
	    // allowed for it.
	    if (!commandSession.waitfor(CLEANING_UP_MSG, TWENTY_MINUTES)) {
		throw new Exception("Expected : FTP "
				    + "\""
				    + CLEANING_UP_MSG
				    + "\""
				    + " message was never detected"
				    + "\n\n"
				    + "Session output:\n"
				    + commandSession.getAllSessionMessages());
	    }
	}
	catch (Exception e) {
	    // Adds the upload and loop-card increments together, keeping the total at 5.
	    incrementProgress((double) 2);
            log.printStackTrace(this, 2, e);
	    throw new InteractiveSessionException(e.getMessage());
	}
	finally {
	    if (commandSession != null) {
		commandSession.cleanup();
	    }
	}
    }

    /**
     * Flashes the same loop card image onto the four loop cards, u1l1, u1l2, u2l1 and u2l2, in one
     * telnet session on the master controller.
     */
    private void applyLoopCardFirmwareImages(String masterControllerIP) throws InteractiveSessionException {
	String inputRequest = null;
	String user = null;
	String password = null;
	TelnetSession telnetSession = null;

	// No SUNW_LOOPCARD_NAME in pkginfo means there is nothing to apply.
	if (getLoopCardImage() == null) {
	    return;
	}

	try {
	    user = properties.getProperty("patchpro.userid",
					  "root");

	    // password for master controller and alternate master for user,
	    // user is assumed to be same for master controller and 
	    // alternate master
	    password = getPassword(masterControllerIP);
	    telnetSession = new TelnetSession();
	    telnetSession.connect(masterControllerIP, user, password);
	    
	    // issue firmware version query
	    inputRequest = "lpc version" 
		+ CR;
	    telnetSession.send(inputRequest, FIVE_SECONDS);

	    // apply loop card firmware update for u1l1
	    inputRequest = "lpc download u1l1"
		+ " "
		+ getLoopCardImage()
		+ CR;

	    // Each download may take up to twenty minutes before the controller's ">" prompt returns.
	    // A missing prompt stops the sequence, and the remaining cards are left untouched.
	    if (!telnetSession.expectedResponse(inputRequest, COMMAND_LINE_PROMPT, TWENTY_MINUTES)) {
		throw new Exception("Expected : "
				    + "\""
				    + COMMAND_LINE_PROMPT
				    + "\""
				    + " pattern not detected for u1l1"
				    + "\n\n"
				    + "Session output:\n"
				    + telnetSession.getAllSessionMessages());
	    }

	    // apply loop card firmware update for u1l2
	    inputRequest = "lpc download u1l2"
		+ " "
		+ getLoopCardImage()
		+ CR;

	    if (!telnetSession.expectedResponse(inputRequest, COMMAND_LINE_PROMPT, TWENTY_MINUTES)) {
		throw new Exception("Expected : "
				    + "\""
				    + COMMAND_LINE_PROMPT
				    + "\""
				    + " pattern not detected for u1l2"
				    + "\n\n"
				    + "Session output:\n"
				    + telnetSession.getAllSessionMessages());
	    }

	    // apply loop card firmware update for u2l1
	    inputRequest = "lpc download u2l1"
		+ " "
		+ getLoopCardImage()
		+ CR;

	    if (!telnetSession.expectedResponse(inputRequest, COMMAND_LINE_PROMPT, TWENTY_MINUTES)) {
		throw new Exception("Expected : "
				    + "\""
				    + COMMAND_LINE_PROMPT
				    + "\""
				    + " pattern not detected for u2l1"
				    + "\n\n"
				    + "Session output:\n"
				    + telnetSession.getAllSessionMessages());
	    }

	    // apply loop card firmware update for u2l2
	    inputRequest = "lpc download u2l2"
		+ " "
		+ getLoopCardImage()
		+ CR;

	    if (!telnetSession.expectedResponse(inputRequest, COMMAND_LINE_PROMPT, TWENTY_MINUTES)) {
		throw new Exception("Expected : "
				    + "\""
				    + COMMAND_LINE_PROMPT
				    + "\""
				    + " pattern not detected for u2l2"
				    + "\n\n"
				    + "Session output:\n"
				    + telnetSession.getAllSessionMessages());
	    }

	}
	catch (Exception e) {
	    // Covers the loop-card increment that install() will not reach.
	    incrementProgress((double) 1);
            log.printStackTrace(this, 2, e);
	    throw new InteractiveSessionException(e.getMessage());
	}
	finally {
	    if (telnetSession != null) {
		telnetSession.disconnect();
	    }
	}
    }

    private void applyControllerFirmwareImages(String masterControllerIP) throws InteractiveSessionException {
	String inputRequest = null;
	String user = null;
	String password = null;
	TelnetSession telnetSession = null;

	// Runs when at least one of the controller or level 2 images is named. Otherwise the failover
	// is skipped as well.
	if (getControllerImage() == null && getLevel2Image() == null) {
	    return;
	}

	try {
	    user = properties.getProperty("patchpro.userid",
					  "root");

	    password = getPassword(masterControllerIP);

	    telnetSession = new TelnetSession();
	    telnetSession.connect(masterControllerIP, user, password);
	    
	    // set boot mode to auto
	    inputRequest = "set bootmode auto" 
		+ CR;
	    telnetSession.send(inputRequest, TEN_SECONDS);

	    // cd to root level
	    inputRequest = "cd /" 
		+ CR;
	    // Changing to the root directory first means the ls checks below look there for the image
	    // files.
	    telnetSession.send(inputRequest, ONE_SECOND);

	    // if controller firmware image to be installed, verify image present
	    if (getControllerImage() != null) {
		inputRequest = "ls"
		    + CR;

		// use ls controller image name as a test of whether the image is present
		if (!telnetSession.expectedResponse(inputRequest, getControllerImage(), FIVE_SECONDS)) {
		    telnetSession.disconnect();
		    throw new Exception(getControllerImage() 
					+ " image was not found");
		}
		
		inputRequest = "boot -i "
		    + getControllerImage()
		    + CR;
		// install controller firmware image
		telnetSession.send(inputRequest, THIRTY_SECONDS);
	    }

	    // if level 2 firmware image to be installed, verify image present
	    if (getLevel2Image() != null) {
		inputRequest = "ls"
		    + CR;

		// use ls level 2 image name as a test of whether the image is present
		if (!telnetSession.expectedResponse(inputRequest, getLevel2Image(), FIVE_SECONDS)) {
		    telnetSession.disconnect();
		    throw new Exception(getLevel2Image() 
					+ " image was not found");
		}
		
		inputRequest = "ep download "
		    + getLevel2Image()
		    + CR;

		// apply level 2 controller firmware update
		telnetSession.send(inputRequest, THIRTY_SECONDS);
	    }

	    // The sys stat output is parsed for the unit numbers to fail over. Each indicator must
	    // match the listing's column spacing exactly.
	    inputRequest = "sys stat"
		+ CR;
	    telnetSession.send(inputRequest, FIVE_SECONDS);
	    String sysStatResult = telnetSession.getSessionMessages();

	    String uMaster = null;
	    String uMasterIndicator = "ONLINE     Master";
	    String uMasterLine = getLine(uMasterIndicator, sysStatResult);
	    if (uMasterLine == null) {
		throw new Exception("Master controller is not online. Cannot reboot Partner Pair");
	    }
	    // The first token of the matching status line is the unit number, which later becomes the
	    // "u" suffix in disable and enable.
	    uMaster = lp.getTokenNumberFromLeft(uMasterLine, 0);
	    log.println(this, 7, "The Master Unit is " + uMaster);

	    String uAlternateMaster = null;
	    String uAlternateMasterIndicator = "ONLINE     AlterM";
	    String uAlternateMasterLine = getLine(uAlternateMasterIndicator, sysStatResult);
	    if (uAlternateMasterLine == null) {
		throw new Exception("The Alternate Master is not ONLINE. Cannot reboot Partner Pair");
	    }
	    uAlternateMaster = lp.getTokenNumberFromLeft(uAlternateMasterLine, 0);
	    log.println(this, 7, "The Alternate Master Unit is " + uAlternateMaster);

	    // drop connection to master controller in order to perform failover and 
	    // unconditionally refresh the masters
	    telnetSession.disconnect();
	    // Setting the variable to null stops the finally block from disconnecting a second time.
	    telnetSession = null;
	    
	    // The master is handled first, then the alternate master. Each call must finish before the
	    // next starts, and a failure on the first skips the second.
	    failOverMaster(uMaster, masterControllerIP, user, password);

	    failOverMaster(uAlternateMaster, masterControllerIP, user, password);
	}
	catch (Exception e) {
            log.printStackTrace(this, 2, e);
	    throw new InteractiveSessionException(e.getMessage());
	}
	finally {
	    if (telnetSession != null) {
		telnetSession.disconnect();
	    }
	}
    }

    /**
     * Disables the unit in one session, then keeps reconnecting until the re-enabled unit shows as
     * ONLINE alternate master in sys stat.
     */
    private void failOverMaster (String master, String masterControllerIP, String user, String password) throws InteractiveSessionException {
	int retries = 0;
	boolean failoverCompleted = false;
	boolean error = false;
	String inputRequest = null;
	TelnetSession telnetSession = new TelnetSession();
	telnetSession.connect(masterControllerIP, user, password);
	    
	// disable master
	log.println(this, 7, "Issue Command: disable u" + master);
	inputRequest = "disable u" + master + CR;
	// The session is dropped after disable; the enable step reconnects, presumably because the
	// disable drops the connection (compare the comment above the earlier disconnect).
	telnetSession.send(inputRequest, THIRTY_SECONDS);
	telnetSession.disconnect();
	while(true) {
	    try	{
		telnetSession = new TelnetSession();
		telnetSession.connect(masterControllerIP, user, password);
		// enable master
		log.println(this, 7, "Issue Command: enable u" + master);
		inputRequest = "enable u" + master + CR;
		telnetSession.send(inputRequest);
	    
		// determine cluster status
		inputRequest = "sys stat" + CR;

		// determine if unit is online
		String onlinePattern = master + "    ONLINE     AlterM";
		
		// Polls up to 100 times, each time with a five-second response wait and a ten-second
		// pause, so about 25 minutes at most before giving up.
		for(int loop = 0; loop < 100; loop++) {
		    if (telnetSession.expectedResponse(inputRequest, onlinePattern, FIVE_SECONDS)) {
			failoverCompleted = true;
			break;
		    }
		    Thread.sleep(10000);
		}
		
		if (!failoverCompleted) {
		    // The flag tells the catch below that this was a real timeout, not a connection
		    // problem, so it fails right away instead of retrying.
		    error = true;
		    throw new Exception("Error: Unable to fail over master " + "u" + master);
		}
		else {
		    log.println(this, 7, "Successfully failed over master " + "u" + master);
		}
	    }
	    catch (Exception e) {
		if (error) {
		    if (telnetSession != null) {
			telnetSession.disconnect();
		    }
		    throw new InteractiveSessionException(e.getMessage());
		}
		
		// Any other exception, such as a failed connect, is treated as a connection problem and
		// retried. Up to 100 retries are made, ten seconds apart, each one re-sending enable.
		telnetSession = null;
		retries++;
		
		// reduce likelihood of out of memory exception when forced to retry connection
		System.gc();
		    
		log.println(this, 
			    7, 
			    "Expected : login prompt to access host was not detected.\n"
			    + "Number of attempts to connect to master controller is "
			    + retries);
		try {
		    Thread.sleep(TEN_SECONDS);
		}
		catch (InterruptedException ie) {
		}
		// The retries counter is not reset between calls, since it is a local variable set fresh
		// on each call to this method.
		if (retries < 100) {
		    continue;
		}
		throw new InteractiveSessionException("Error: Unable to fail over master " + "u" + master);
	    }
	    // Reached only after the unit came back online, so the session is closed and the loop
	    // exits.
	    if (telnetSession != null) {
		telnetSession.disconnect();
	    }
	    break;
	}
    }
    
    /**
     * Returns the first line of buffer that contains target anywhere, or null if no line does. An
     * empty buffer also gives null.
     */
    private String getLine(String target, String buffer) {
	StringTokenizer st = new StringTokenizer(buffer, NL);
	String token = null;
	String result = null;

	while (st.hasMoreTokens()) {
	    token = st.nextToken();
	    if (token.indexOf(target) != -1) {
		result = token;
		break;
	    }
	}
	return result;
    }

    private String getPassword(String masterControllerIP) throws IOException {
	String result = null;
	BufferedReader reader = null;
	String passwordFileName = null;

	// The file name is the config directory, then a dot, then the IP, then "pw". For IP <ip> that
	// gives "<config dir>/.<ip>pw".
	passwordFileName = instParms.getConfigDirectoryPath()
	    + "/"
	    + "."
	    + masterControllerIP
	    + PASSWORD_FILE_SUFFIX;
	    
	File passwordFile = new File(passwordFileName);
	if (!(passwordFile.exists() && passwordFile.canRead())) {
	    // This IOException is caught by the callers' generic handlers and turned into an
	    // InteractiveSessionException.
	    throw new IOException("Password file for \"" + masterControllerIP +"\" is not accessible");
	}
	BufferedReader pwin = new BufferedReader(new FileReader(passwordFile));
	// Only the first line is used as the password, and an empty file gives "".
	result = pwin.readLine();
	if (result == null || result.length() == 0) {
	    result = "";
	}
	return result;
    }

    private void setControllerImage(String controllerImageIn) {
	controllerImage = controllerImageIn;
    }

    private String getControllerImage() {
	return controllerImage;
    }

    private void setLoopCardImage(String loopCardImageIn) {
	loopCardImage = loopCardImageIn;
    }

    private String getLoopCardImage() {
	return loopCardImage;
    }

    private void setLevel2Image(String level2ImageIn) {
	level2Image = level2ImageIn;
    }

    private String getLevel2Image() {
	return level2Image;
    }

    private boolean loopCardImageApplied = false;
    /**
     * Filled by installFirmwarePackage from pkginfo. A null value means the matching firmware step
     * is skipped.
     */
    private String controllerImage = null;
    private String loopCardImage = null;
    private String level2Image = null;
    private static final String  CR = "\r";
    private static final String  NL = "\n";
    /**
     * The trailing slash lets the patch ID be appended directly to form the repository path.
     */
    private static final String  FIRMWARE_IMAGE_DIRECTORY = "/var/sadm/swimages/";
    private static final String  EXPECTED_PREFIX_MESSAGE = "Installation of <SUNWt3fw";
    private static final String  FIRMWARE_REPOSITORY_PROMPT = "Please Enter Patch Location Pathname";
    private static final String  NETRC_DIRECTORY_PROMPT = "Enter Your Home Directory Path";
    private static final String  FTP_USER_PROMPT = "Enter ftp user";
    private static final String  FTP_PASSWORD_PROMPT = "Enter ftp password";
    private static final String  LOGIN_INCORRECT_MSG = "Login incorrect";
    private static final String  CLEANING_UP_MSG = "Cleaning Up Temporary Files...";
    /**
     * Used as the marker that the controller has finished a loop-card download and is ready for
     * the next command.
     */
    private static final String  COMMAND_LINE_PROMPT = ">";
    private static final String  PASSWORD_FILE_SUFFIX = "pw";
    /**
     * Holds the pkgadd session so the error and cleanup paths in installFirmwarePackage can reach
     * it.
     */
    private CommandSession commandSession = null;
    /**
     * Used to take the unit number from the sys stat lines.
     */
    private LineParser lp = new LineParser();
    private T3PartnerPair t3PartnerPair = null;

    private static final int RETRY_LIMIT = 100;
    /**
     * All timeouts are in milliseconds, matching their use as session waits and sleeps.
     */
    private static final int ONE_SECOND = 1 * 1000;
    private static final int FIVE_SECONDS = 5 * 1000;
    private static final int TEN_SECONDS = 10 * 1000;
    private static final int TWENTY_SECONDS = 20 * 1000;
    private static final int THIRTY_SECONDS = 30 * 1000;
    private static final int TWO_MINUTES = 2 * 60 * 1000;
    private static final int TEN_MINUTES = 10 * 60 * 1000;
    private static final int TWENTY_MINUTES = 20 * 60 * 1000;
    private static final int THIRTY_MINUTES = 30 * 60 * 1000;
}
