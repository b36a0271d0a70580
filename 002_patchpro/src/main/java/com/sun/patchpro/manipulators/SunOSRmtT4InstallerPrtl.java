/*
 * Shared base for remote firmware installers: it installs a package with pkgadd, drives a firmware
 * upload script through its prompts, reads stored passwords and polls a storage controller over
 * telnet until it reports online. The methods take paths, timeouts and user names from the
 * PatchProProperties kept in properties, and the patch ID from activePatch to build directory
 * names. uploadFirmwareImages reads its FTP password through getPassword and converts its time
 * limit with convertStringToInteger and convertToMilliseconds. Failures in the session-driven
 * steps are rethrown as InteractiveSessionException and add to the progress bar before they leave.
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.SoftwarePackage;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.CommandSession;
import com.sun.patchpro.util.InteractiveSessionException;
import com.sun.patchpro.util.TelnetSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

public abstract class SunOSRmtT4InstallerPrtl extends SunOSInstaller {

	// Constants
	private static final String FIRMWARE_IMAGE_DIRECTORY
		= "/var/sadm/swimages/";
	/**
	 * Start of the pkgadd output line that names the installed package; installFirmwarePackage
	 * searches for it twice.
	 */
	private static final String EXPECTED_PREFIX_MESSAGE
		= "Installation of <";
	/**
	 * The texts from here to CLEANING_UP_MSG are what uploadFirmwareImages looks for in the output
	 * of the 6120.sh script.
	 */
	private static final String FIRMWARE_REPOSITORY_PROMPT
		= "Please Enter Patch Location Pathname";
	private static final String NETRC_DIRECTORY_PROMPT
		= "Enter Your Home Directory Path";
	private static final String FTP_USER_PROMPT
		= "Enter ftp user";
	private static final String FTP_PASSWORD_PROMPT
		= "Enter ftp password";
	private static final String LOGIN_INCORRECT_MSG
		= "Login failed";
	private static final String CLEANING_UP_MSG
		= "Cleaning Up Temporary Files...";
	/**
	 * Appended to the user name to form the password file name that getPassword reads.
	 */
	private static final String PASSWORD_FILE_SUFFIX
		= "pw";

	protected static final String CR		= "\r";
	protected static final String NL		= "\n";
	protected static final String COMMAND_LINE_PROMPT	= ">";
	/**
	 * All timeouts below are in milliseconds.
	 */
	protected static final int ONE_SECOND	= 1000;
	protected static final int FIVE_SECONDS	= 5 * ONE_SECOND;
	protected static final int TEN_SECONDS	= 10 * ONE_SECOND;
	protected static final int TWENTY_SECONDS	= 20 * ONE_SECOND;
	protected static final int THIRTY_SECONDS	= 30 * ONE_SECOND;
	protected static final int ONE_MINUTE	= 60 * ONE_SECOND;
	protected static final int TWO_MINUTES	= 2 * ONE_MINUTE;
	protected static final int FIVE_MINUTES	= 5 * ONE_MINUTE;
	protected static final int TEN_MINUTES	= 10 * ONE_MINUTE;
	protected static final int TWENTY_MINUTES	= 20 * ONE_MINUTE;
	protected static final int THIRTY_MINUTES	= 30 * ONE_MINUTE;
	protected static final int RETRY_LIMIT	= 100;


	// Instance Variables
	private CommandSession	commandSession	= null;
	private Host			host			= null;
	/**
	 * Same settings object that is passed to the superclass; subclasses read their configuration
	 * through it.
	 */
	protected PatchProProperties properties = null;


	public SunOSRmtT4InstallerPrtl(Manipulator man,
			PatchProProperties prop) throws InstallFailedException {
		super(man, prop);
		properties = prop;
		host = man.getHost();
	}

	/**
	 * Reads only the first line of <config directory>/.<user>pw, so for user admin the file is
	 * .adminpw. An empty file or empty first line yields the empty string, and a missing or
	 * unreadable file throws IOException.
	 */
	protected String getPassword(String user) throws IOException {

		String password = null;
		String pathName = instParms.getConfigDirectoryPath() + "/." + user
				+ PASSWORD_FILE_SUFFIX;
		File pwFile = new File(pathName);
		if (pwFile.exists() && pwFile.canRead()) {
			BufferedReader reader = new BufferedReader(new FileReader(pwFile));
			password = reader.readLine();
			if (password == null || password.length() == 0) {
				password = "";
			}
		} else {
			throw new IOException("Password file for \"" + user
					+ "\" is not accessible");
		}
		return password;
	}

	/**
	 * Runs the install command (default /usr/sbin/pkgadd -d) on <baseDirectory>/<patchID> with the
	 * package list all, answering y to each [y,n,?,q] prompt, then parses the session output for
	 * the installed package's name and version and returns them with the path of its pkginfo file.
	 */
	protected SoftwarePackage installFirmwarePackage(File baseDirectory)
			throws InteractiveSessionException {
		String packageName = "";
		String packageVersion = null;
		File pkgInfoFile = null;
		String command = properties.getProperty(
				"SunOS.command.install.package", "/usr/sbin/pkgadd -d");
		String patchID = activePatch.getPatchID().getPatchID();

		command += " " + baseDirectory + "/" + patchID + " " + "all";
		if (debug) {
			System.out.println("Install command string: " + command);
		}
		try {
			commandSession = new CommandSession();
			// expect a prompt and type 'Yes' when the proper one is received.
			commandSession.expect("[y,n,?,q]", "y\n");
			commandSession.start(command);
			commandSession.expectRemove("[y,n,?,q]");
			commandSession.stop();
			// A non-zero exit throws into the catch below, which stops the session, adds 3
			// progress units and rethrows as InteractiveSessionException.
			if (commandSession.getReturnValue() != 0) {
				log.println(this, 2,
							"Unable to install the package that delivers the "
							+ "controller, loop card, L10N and web page files.");
				throw new Exception("pkgadd exit code: "
							+ commandSession.getReturnValue()
							+ "\n\nSession output:\n"
							+ commandSession.getAllSessionMessages());
			}
			else {
				// get the name of the package that was installed.
				StringTokenizer lineTokenizer;
				String line = null;

				lineTokenizer = new StringTokenizer(
						commandSession.getAllSessionMessages(), NL);
				String prefix = EXPECTED_PREFIX_MESSAGE;
				// For all the lines of output...
				while (lineTokenizer.hasMoreElements()) {
					// Example: the line Installation of <SUNWabc.2> was successful. gives
					// SUNWabc.2 as tmp and SUNWabc as the name. A matching line without '>' makes
					// substring throw, which ends in the catch; with no matching line the name
					// stays empty.
					line = lineTokenizer.nextToken();
					// If this line is what we want...
					if (line.startsWith(prefix)) {
						// Remove the prefix and everything after the '>'
						// character to leave us with the package name/version.
						String tmp = line.substring(prefix.length(),
								line.indexOf('>', prefix.length() - 1));
						// Remove everything after the first '.' character to
						// leave us with the package name.
						int indexOfRev = tmp.indexOf('.');

						// Must take account for default revision which is 1.
						if (indexOfRev == -1) {
							packageName = tmp;
						} else {
							packageName = tmp.substring(0, indexOfRev);
						}

						break;
					}
				}

				// Determine the package version.
				packageVersion = "";

				// Second pass: the prefix now ends with the name, so for SUNWabc the example line
				// leaves .2> after it; startIndex + 1 skips the '.' and the version is 2. If '>'
				// directly follows the name the version is 1, and if no line matches it stays
				// empty.
				lineTokenizer = new StringTokenizer(
						commandSession.getAllSessionMessages(), NL);
				prefix = EXPECTED_PREFIX_MESSAGE + packageName;
				// For all the lines of output...
				while (lineTokenizer.hasMoreElements()) {
					line = lineTokenizer.nextToken();

					// If this line is what we want...
					if (line.startsWith(prefix)) {
						// Remove the prefix and everything after the '>'
						// character to leave us with the package version.
						int startIndex = prefix.length();
						int endIndex = line.indexOf('>', startIndex);
						if (endIndex == startIndex) {
							// Set the version to the default revision of 1
							packageVersion = "1";
						} else {
							packageVersion = line.substring(
									startIndex + 1, endIndex);
						}
						break;
					}
				}

				// create and return a SoftwarePackage.
				pkgInfoFile = new File(baseDirectory + "/" + patchID
						+ "/" + packageName + "/" + "pkginfo");
			}
		} catch (Exception e) {
			commandSession.stop();
			log.println(this, 2,
					"Problem encountered installing the package that delivers "
					+ "controller related files.");
			incrementProgress(3.0);
			throw new InteractiveSessionException(e.getMessage());
		}
		finally {
			// Runs on success and failure alike, after the catch has already stopped the session.
			if (commandSession != null) {
				commandSession.cleanup();
			}
		}
		// pkgInfoFile is the path <baseDirectory>/<patchID>/<packageName>/pkginfo built above; it
		// is not checked for existence here.
		return new SoftwarePackage(packageName, packageVersion, pkgInfoFile);
	}

	/**
	 * Runs /var/sadm/swimages/<patchID>/6120.sh and feeds it, in order, the server address, the
	 * image directory, an empty line, the FTP user and the password, each paired with a message to
	 * look for and its own timeout (10, 20, 5, 5 and 5 seconds), then waits for the cleanup
	 * message. The order must match the script's prompts; a missing prompt or a timeout aborts the
	 * upload.
	 */
	protected void uploadFirmwareImages(String serverAddress)
			throws InteractiveSessionException {
		CommandSession session = null;
		try {
			String ftpPassword = null;
			// The limit is in seconds, default 1800, which becomes 1,800,000 ms; a non-numeric
			// value throws NumberFormatException, which the catch turns into
			// InteractiveSessionException.
			int numberOfSeconds = convertStringToInteger(properties
					.getProperty(
							"patchpro.uploaddata.storagearray.limit", "1800"));
			int maxTime = convertToMilliseconds(numberOfSeconds);
			String ftpUser = properties.getProperty(
					"patchpro.userid", "root");

			// The password file is looked up by the server address, not by the FTP user name.
			ftpPassword = getPassword(serverAddress);

			String patchID = activePatch.getPatchID().getPatchID();
			String firmwareImageDirectory = FIRMWARE_IMAGE_DIRECTORY
					+ patchID;
			// Drop the firmware images into a firmware repository.
			session = new CommandSession();
			session.start("/sbin/sh " + firmwareImageDirectory
								+ "/" + "6120.sh");
			// Enter the pathname to the firmware image directory.
			if (!session.expectedResponse(serverAddress + NL,
						FIRMWARE_REPOSITORY_PROMPT, TEN_SECONDS)) {
				session.cleanup();
				log.println(this, 2, "Problem detected while running the "
							+ firmwareImageDirectory + "/" + "6120.sh"
							+ " script. The prompt for the firmware repository"
							+ " was not detected.");
				throw new Exception(
							"Expected : \""
							+ FIRMWARE_REPOSITORY_PROMPT
							+ "\" response did not occur.\n\nSession output"
							+ ":\n"
							+ session.getAllSessionMessages());
			}
			// Enter the pathname to the home directory where the .netrc file is
			// to be created.
			if (!session.expectedResponse(firmwareImageDirectory
						+ NL,
						NETRC_DIRECTORY_PROMPT,
						TWENTY_SECONDS)) {
				log.println(this, 2,
						"Problem detected while running the "
						+ firmwareImageDirectory
						+ "/"
						+ "6120.sh"
						+ " script. The prompt for specifying "
						+ "the directory where the .netrc file is to be "
						+ "created was not detected.");
				throw new Exception("Expected : \""
						+ NETRC_DIRECTORY_PROMPT
						+ "\" response did not occur."
						+ "\n\nSession output:\n"
						+ session.getAllSessionMessages());
			}
			// Enter the ftp user.
			if (!session.expectedResponse("" + NL,
							FTP_USER_PROMPT, FIVE_SECONDS)) {
				log.println(this, 2, "Problem detected while running the "
							+ firmwareImageDirectory + "/"
							+ "6120.sh"
							+ " script. The prompt for the FTP username "
							+ "was not detected.");
				throw new Exception("Expected : \""
						+ FTP_USER_PROMPT
						+ "\" prompt not detected."
						+ "\n\nSession output:\n"
						+ session.getAllSessionMessages());
			}
			// Enter the ftp password.
			if (!session.expectedResponse(ftpUser + NL,
								FTP_PASSWORD_PROMPT, FIVE_SECONDS)) {
				log.println(this, 2, "Problem detected while running the "
							+ firmwareImageDirectory + "/"
							+ "6120.sh"
							+ " script. The prompt for the FTP "
							+ "password was not detected.");
				throw new Exception("Expected : \""
						+ FTP_PASSWORD_PROMPT + "\" prompt not detected."
						+ "\n\nSession output:\n"
						+ session.getAllSessionMessages());
			}
			// Determine whether or not a Login incorrect message has been
			// issued. If so, the upload cannot continue.
			if (session.expectedResponse(ftpPassword + NL,
						LOGIN_INCORRECT_MSG, FIVE_SECONDS)) {
				// Here the check is inverted: finding the failure message within five seconds
				// aborts, while its absence lets the upload go on.
				log.println(this, 2,
					"Problem detected while running the "
							+ firmwareImageDirectory + "/"
							+ "6120.sh"
							+ " script. Unable to establish an FTP "
							+ "connection with the username and password in "
							+ "effect.");
				throw new Exception("Expected : \""
						+ LOGIN_INCORRECT_MSG
						+ "\" message was detected."
						+ "\n\nSession output:\n"
						+ session.getAllSessionMessages());
			}
			// Also scans the full accumulated output, for Login incorrect as well as Login failed.
			if (session.getAllSessionMessages().indexOf("Login incorrect") != -1
					|| session.getAllSessionMessages().indexOf(
								"Login failed") != -1) {
				log.println(this, 2,
						"Problem detected while running the "
						+ firmwareImageDirectory + "/"
						+ "6120.sh"
						+ " script. Unable to establish an FTP "
						+ "connection with the username and password in "
						+ "effect.");
					throw new Exception("\n\nSession output:\n"
						+ session.getAllSessionMessages());
			}
			// Wait for the period of time specified by maxTime for
			// the FTP upload to complete.
			if (!session.waitfor(CLEANING_UP_MSG, maxTime)) {
				log.println(this, 2, "Problem detected while running the "
							+ firmwareImageDirectory + "/"
							+ "6120.sh"
							+ " script. The time reserved for the upload "
							+ "process has elapsed.");
				throw new Exception("Expected : FTP \""
							+ "Cleaning Up Temporary Files...\" message was "
							+ "never detected\n\nSession output:\n"
							+ session.getAllSessionMessages());
			}

		} catch (Exception e) {
			// Every failure in the sequence, including a missing password file or a bad limit
			// value, adds 2 progress units before being rethrown.
			incrementProgress(2.0);
			log.printStackTrace(this, 2, e);
			throw new InteractiveSessionException(e.getMessage());
		} finally {
			if (session != null) {
				session.cleanup();
			}
		}
	}

	/**
	 * Returns the first non-empty line containing matchString, or null when none does;
	 * StringTokenizer skips empty lines.
	 */
	protected String getLine(String matchString, String sessionOutput) {
		StringTokenizer lines =
			new StringTokenizer(sessionOutput, NL);
		String line = null;
		String value = null;

		while (lines.hasMoreTokens()) {
			line = lines.nextToken();
			if (line.indexOf(matchString) != -1) {
				value = line;
				break;
			}
		}
		return value;
	}

	/**
	 * Plain int product, so values above 2,147,483 seconds overflow and wrap.
	 */
	protected int convertToMilliseconds(int value) {
		return value * 1000;
	}

	/**
	 * Throws NumberFormatException for null or non-numeric text.
	 */
	protected int convertStringToInteger(String value) {
		return new Integer(value).intValue();
	}

	/**
	 * Connects by telnet and sends port list; if offline appears within five seconds it fails at
	 * once, otherwise it succeeds. Other errors, such as a failed connect, are retried every ten
	 * seconds up to patchpro.reconnect.controller.maxattempts times (default 100, so about 1000
	 * seconds of sleep).
	 */
	protected void waitForEstablishedConnection(String ipAddress, String userName, String password)
			throws Exception {
		boolean con_again = false;
		boolean controllerStatusOffLine = false;
		int numAttempts = 0;
		TelnetSession tsession = null;
		// maxTime holds a count of connection attempts, not a time.
		int maxTime = convertStringToInteger(
				properties.getProperty(
						"patchpro.reconnect.controller.maxattempts",
						"100"));
		do {
			try {
				tsession = new TelnetSession();
				tsession.connect(ipAddress, userName, password);
				if (tsession.expectedResponse("port list" + CR,
									"offline", FIVE_SECONDS)) {
					controllerStatusOffLine = true;
					tsession.disconnect();
					tsession = null;
					throw new Exception("The controller is not online.");
				} else {
					log.println(this, 7,
									"All controllers are ONLINE");
					tsession.disconnect();
					tsession = null;
					con_again = false;
				}
			} catch (Exception e) {
				// The offline case is rethrown from inside this catch, so it is never retried.
				if (controllerStatusOffLine) {
					throw new Exception(e.getMessage()
							+ "\nSession:\n" + (tsession != null
							? tsession.getAllSessionMessages() : ""));
				}
				if (tsession != null) {
					tsession.disconnect();
					tsession = null;
				}
				System.gc();
				con_again = true;
				numAttempts++;
				log.println(this, 7,
							"Number of attempts to connect to master controller " +
							"is " + numAttempts);
				Thread.sleep(TEN_SECONDS);
			}
		} while (con_again && (numAttempts < maxTime));
		// A limit of zero or less also throws after a successful first connection, because
		// numAttempts is still 0.
		if (numAttempts >= maxTime) {
			throw new Exception("The amount of time reserved to reboot "
						+ "the storage array has expired.\n"
						+ "Session:\n" + (tsession != null
						? tsession.getAllSessionMessages() : ""));
		}
	}
}
