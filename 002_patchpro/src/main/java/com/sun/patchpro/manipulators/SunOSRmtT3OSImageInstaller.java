/*
 * Installs a firmware patch onto a storage array that is reached over the network. The steps run
 * in order: extract the patch, run pkgadd on the stub package and read the controller, loop card
 * and level 2 image names from its pkginfo, then drive the interactive t3.sh script to upload the
 * images by ftp. After that it telnets to the array to download the loop card image, boot the
 * controller image, reset, and poll until no port reports offline. The order matters because the
 * telnet steps read the image names that installFirmwarePackage stores in fields. Each step
 * signals failure by throwing InteractiveSessionException after adding the progress counts it
 * would otherwise have used, so every path ends with the five counts declared at the start.
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.SoftwarePackage;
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

public class SunOSRmtT3OSImageInstaller extends SunOSInstaller {
	public SunOSRmtT3OSImageInstaller(Manipulator manipulator, PatchProProperties properties)
			throws InstallFailedException {
		super(manipulator, properties);
	}

	public void install() {

		// Initialize the progress counter for the T3 image installation:
		// patch extraction, pkgadd, image upload, loop card and controller
		// firmware image application.
		initializeProgress(0, 5);

		// Get a working copy of the T3 package for Solaris host.

		File tmp_dir = null;
		// extractPatch supplies the working directory that pkgadd reads from. If it fails, the
		// install is reported as failed with a fixed code and returns before any progress is
		// counted.
		try {
			tmp_dir = extractPatch();
		} catch (Exception e) {
			log.printStackTrace(this, 2, e);
			issueFail(new PatchInstallFailedException(57));
			return;
		}
		incrementProgress(1); // Progress counter expected total 1 counts.

		try {

			// Install the image stub package and hand off the image upload
			// to t3.sh, then apply the images over telnet.

			if (debug) {
				// Only report what would be done.

				System.out
						.println("Install command procedure for T3 single brick at "
								+ manipulator.getHost().getAddress());
				// Debug mode runs none of the three middle steps but still adds their three
				// counts, so the total stays 1 + 3 + 1 = 5.
				incrementProgress(3);

			} else {

				// Install the firmware package with pkgadd.

				installFirmwarePackage(tmp_dir);
				incrementProgress(1); // Progress counter expected total 1

				// counts.

				// Upload all the firmware image packages to the specified host
				// using ftp.

				uploadFirmwareImages(manipulator.getHost().getAddress());
				incrementProgress(1); // Progress counter expected total 1
				// counts.

				// Apply all of the loop card firmware images.

				applyLoopCardFirmwareImages(manipulator.getHost().getAddress());
				incrementProgress(1); // Progress counter expected total 1
				// counts.

				// Apply all of the controller firmware images.

				applyControllerFirmwareImages(manipulator.getHost().getAddress());

			}

		} catch (InteractiveSessionException ise) {

			// Any step failure ends up here and skips the remaining steps. The failing step has
			// already topped up its share of the counts, so after the final increment the total is
			// still 5. For example, an upload failure gives 1 (extract) + 1 (pkgadd) + 2 + 1 = 5.
			log.printStackTrace(this, 2, ise);
			issueFail(new PatchInstallFailedException(ise.getMessage()));

		}

		// This increment runs on success and on a step failure alike. On success it is the fifth
		// count, after extract, pkgadd, upload and loop card.
		incrementProgress(1); // Progress counter expected total 1 counts.

	}

	private void installFirmwarePackage(File tmpdir)
			throws InteractiveSessionException {

		Properties props = null;
		StringTokenizer tk = null;
		String line = null;
		String cmd = null;
		String EXPECTED_PREFIX_MESSAGE = "Installation of <SUNWt3fw";

		// Get the package install command
		String cmdString = properties.getProperty(
				"SunOS.command.install.package", "/usr/sbin/pkgadd -d");
		// Create the pkgadd command string
		String patchID = activePatch.getPatchID().getPatchID();

		// For example, "/usr/sbin/pkgadd -d", a tmpdir of /tmp/x and patch ID ID give
		// "/usr/sbin/pkgadd -d /tmp/x/ID all".
		cmd = new StringBuilder().append(cmdString).append(" ").append(tmpdir)
				.append("/").append(patchID).append(" ").append("all")
				.toString();

		if (debug) {
			System.out.println("Install command string: " + cmd);
		}

		try {
			// commandSession is a field, so the catch and finally blocks below can reach the same
			// session. It is stopped before its exit value and output are read.
			commandSession = new CommandSession();
			commandSession.start(cmd);

			commandSession.stop();

			int exitValue = commandSession.getReturnValue();
			// A nonzero exit is turned into an exception that carries the full output. The catch
			// below converts it, so the caller only ever sees InteractiveSessionException.
			if (exitValue != 0) {
				throw new Exception("pkgadd exit code: " + exitValue
						+ "\n\nSession output:\n"
						+ commandSession.getAllSessionMessages());
			}

			// Parse respone for package name and revision.

			tk = new StringTokenizer(
					commandSession.getAllSessionMessages(), "\n");

			String revision = "";

			// Only the first line that starts with the prefix is used. If no line matches, the
			// revision stays empty.
			while (tk.hasMoreElements()) {

				// Get the line.
				line = tk.nextToken();

				// Determine if it has the expected prefix.
				if (line.startsWith(EXPECTED_PREFIX_MESSAGE)) {
					// Extract the revision string.
					int pos = line.indexOf('>', EXPECTED_PREFIX_MESSAGE
							.length());

					// The character right after the prefix is skipped and the text up to '>' is
					// kept. "Installation of <SUNWt3fw>" puts '>' at index 25, the prefix length,
					// which gives "1". "Installation of <SUNWt3fw.2> ..." puts '>' at 27, and
					// substring(26, 27) gives "2".
					if (pos == EXPECTED_PREFIX_MESSAGE.length()) {
						revision = "1";
					} else {
						revision = line.substring(EXPECTED_PREFIX_MESSAGE
								.length() + 1, pos);
					}

					break;
				}

			}

			// Extract properties to be used by
			// the log and required by the
			// Host to keep history.

			String pkginfoPath = new StringBuilder().append(tmpdir).append("/")
					.append(patchID).append("/").append("SUNWt3fw").append("/")
					.append("pkginfo").toString();

			// The package is registered with the host for its history, and its pkginfo at
			// tmpdir/ID/SUNWt3fw/pkginfo supplies the image names. A missing key leaves that name
			// null, and the later steps treat null as nothing to apply.
			SoftwarePackage sw = new SoftwarePackage("SUNWt3fw", revision,
					new File(pkginfoPath));
			props = sw.getPkginfo();

			// Add the software package to the Host.

			manipulator.getHost().addSoftwarePackage(sw);

			// Extract the image properties used for this SunOS host
			// available in the stub pkginfo provided with the
			// T3 W package.

			setControllerImage(props.getProperty("SUNW_CONTROLLER_NAME", null));
			setLoopCardImage(props.getProperty("SUNW_LOOPCARD_NAME", null));
			setLevel2Image(props.getProperty("SUNW_LEVEL2_NAME", null));

		} catch (Exception e) {
			// The 3 counts stand for this step, the upload and the loop card step. The final
			// increment in install() then completes the five.
			commandSession.stop();
			log.println(this, 2,
					"Problem encountered installing SUNWt3fw package.");
			incrementProgress(3);
			throw new InteractiveSessionException(e.getMessage());
		} finally {
			// Cleanup runs on success and on failure.
			if (commandSession != null) {
				commandSession.cleanup();
			}
		}
	}

	private void uploadFirmwareImages(String hostname)
			throws InteractiveSessionException {

		CommandSession sess = null;
		String telnetPasswd = null;
		String userID = null;
		String cmd = null;

		// Upload all the firmware images for this host through the t3.sh
		// command procedure, answering its prompts.

		try {

			// The user defaults to root. The same user and the password from the per-host file are
			// used for ftp here and for telnet later.
			userID = properties.getProperty("patchpro.userid", "root");
			telnetPasswd = getPassword(hostname);
			String patchID = activePatch.getPatchID().getPatchID();

			// For example, patch ID ID gives "/var/sadm/swimages/ID/t3.sh".
			cmd = new StringBuilder().append(FIRMWARE_IMAGE_DIRECTORY).append(
					patchID).append("/t3.sh").toString();

			sess = new CommandSession();
			sess.start(cmd);

			// The script's prompts are answered in a fixed sequence: host name, patch directory,
			// an empty line for the home directory, ftp user, then password. If any prompt fails
			// to appear within its timeout, the step is aborted with the output so far.
			if (!sess.expectedResponse(hostname + NL,
					FIRMWARE_REPOSITORY_PROMPT, TEN_SECONDS)) {

				// Cleanup from this failed command session and
				// Exit the command.

				sess.cleanup();

				throw new Exception("Expected : \""
						+ FIRMWARE_REPOSITORY_PROMPT
						+ "\" response did not occur.\n\nSession output:\n"
						+ sess.getAllSessionMessages());
			}

			if (!sess.expectedResponse(FIRMWARE_IMAGE_DIRECTORY + patchID + NL,
					NETRC_DIRECTORY_PROMPT, TWENTY_SECONDS)) {
				throw new Exception("Expected : \"" + NETRC_DIRECTORY_PROMPT
						+ "\" response did not occur.\n\nSession output:\n"
						+ sess.getAllSessionMessages());
			}

			if (!sess.expectedResponse(NL, FTP_USER_PROMPT, FIVE_SECONDS)) {
				throw new Exception("Expected : \"" + FTP_USER_PROMPT
						+ "\" prompt not detected.\n\nSession output:\n"
						+ sess.getAllSessionMessages());
			}

			if (!sess.expectedResponse(userID + NL, FTP_PASSWORD_PROMPT,
					FIVE_SECONDS)) {
				throw new Exception("Expected : \"" + FTP_PASSWORD_PROMPT
						+ "\" prompt not detected.\n\nSession output:\n"
						+ sess.getAllSessionMessages());
			}

			// Here the check is reversed: seeing "Login incorrect" within five seconds is the
			// failure case.
			if (sess.expectedResponse(telnetPasswd + NL, LOGIN_INCORRECT_MSG,
					FIVE_SECONDS)) {

				throw new Exception("Expected : \"" + LOGIN_INCORRECT_MSG
						+ "\" message was detected."
						+ "\n\nSession output:\n"
						+ sess.getAllSessionMessages());
			}

			// The upload is treated as finished only when the cleanup message appears, which can
			// take up to twenty minutes.
			if (!sess.waitfor(CLEANING_UP_MSG, TWENTY_MINUTES)) {

				// We will not even get here if a command time out occurs

				throw new Exception("Expected : FTP \"" + CLEANING_UP_MSG
						+ "\" message was never detected"
						+ "\n\nSession output:\n"
						+ sess.getAllSessionMessages());
			}

		} catch (Exception e) {
			log.printStackTrace(this, 2, e);
			// The 2 counts stand for this step and the loop card step.
			incrementProgress(2);
			throw new InteractiveSessionException(e.getMessage());
		} finally {
			if (sess != null) {
				sess.cleanup();
			}
		}
	}

	private void applyLoopCardFirmwareImages(String hostname)
			throws InteractiveSessionException {

		TelnetSession sess = null;
		String telnetPasswd = null;
		String userID = null;

		// If the document property did not specify a loop card image then
		// we don't have to continue with this processing.

		if (getLoopCardImage() == null) {
			// With no loop card image this step adds no count, and install() still adds its own
			// increment afterward.
			return;
		}

		try {

			userID = properties.getProperty("patchpro.userid", "root");
			telnetPasswd = getPassword(hostname);

			sess = new TelnetSession();
			sess.connect(hostname, userID, telnetPasswd);

			// The version output is not checked.
			sess.send("lpc version" + CR, FIVE_SECONDS);

			// The same image is downloaded to u1l1 and then to u1l2. Each download waits up to ten
			// minutes for the ">" prompt.
			if (!sess.expectedResponse("lpc download u1l1 "
					+ getLoopCardImage() + CR, COMMAND_LINE_PROMPT,
					TEN_MINUTES)) {

				throw new Exception("Expected : \"" + COMMAND_LINE_PROMPT
						+ "\" pattern not detected for u1l1"
						+ "\n\nSession output:\n" + sess.getAllSessionMessages());
			}

			if (!sess.expectedResponse("lpc download u1l2 "
					+ getLoopCardImage() + CR, COMMAND_LINE_PROMPT,
					TEN_MINUTES)) {
				throw new Exception("Expected : \"" + COMMAND_LINE_PROMPT
						+ "\" pattern not detected for u1l2"
						+ "\n\nSession output:\n" + sess.getAllSessionMessages());
			}

		} catch (Exception e) {
			log.printStackTrace(this, 2, e);
			// One count for this step, so the total still reaches five.
			incrementProgress(1);
			throw new InteractiveSessionException(e.getMessage());
		} finally {
			if (sess != null) {
				sess.disconnect();
			}
		}
	}

	private void applyControllerFirmwareImages(String hostname)
			throws InteractiveSessionException {

		TelnetSession sess = null;
		String telnetPasswd = null;
		String userID = null;
		boolean controller_offline_flag = false;

		// If the document property did not specify a controller or level 2
		// image then we don't have to continue with this processing.

		if (getControllerImage() == null && getLevel2Image() == null) {
			return;
		}

		try {

			userID = properties.getProperty("patchpro.userid", "root");
			telnetPasswd = getPassword(hostname);

			sess = new TelnetSession();
			sess.connect(hostname, userID, telnetPasswd);

			sess.send("set bootmode auto" + CR, TEN_SECONDS);
			sess.send("cd /" + CR, ONE_SECOND);

			if (getControllerImage() != null) {
				// Each image must appear in the "ls" output within five seconds before it is used.
				if (!sess.expectedResponse("ls" + CR, getControllerImage(),
						FIVE_SECONDS)) {
					sess.disconnect();
					throw new Exception(getControllerImage()
							+ " image was not found");
				}
				sess.send("boot -i " + getControllerImage() + CR, THIRTY_SECONDS);
			}

			if (getLevel2Image() != null) {
				if (!sess.expectedResponse("ls" + CR, getLevel2Image(),
						FIVE_SECONDS)) {
					sess.disconnect();
					throw new Exception(getLevel2Image()
							+ " image was not found");
				}
				sess.send("ep download " + getLevel2Image() + CR,
						THIRTY_SECONDS);
			}

			// The session is cleared after the reset so that the finally block does not disconnect
			// it a second time.
			sess.send("reset -y" + CR, ONE_MINUTE);
			sess.disconnect();
			sess = null;

			// Reconnect after the reset and verify that no controller
			// reports offline.
			//
			int tries = 0;

			// Each pass reconnects and runs "port list". A pass succeeds when "offline" does not
			// appear. Connect errors are retried every ten seconds, up to RETRY_LIMIT (60) tries,
			// which is about ten minutes of waiting. An offline report sets the flag and is
			// rethrown without any retry.
			while (true) {

				try {
					sess = new TelnetSession();
					sess.connect(hostname, userID, telnetPasswd);

					if (sess.expectedResponse("port list" + CR, "offline",
							FIVE_SECONDS)) {
						controller_offline_flag = true;
						sess.disconnect();
						sess = null;
						throw new Exception(
								"The controller is not online.");
					} else {
						log.println(this, 7,
								"All controllers are ONLINE");
					}

					sess.disconnect();
					break;

				} catch (Exception ex) {

					// Check for any problem with controller going offline.

					if (controller_offline_flag) {
						throw new Exception(ex.getMessage());
					}

					if (sess != null) {
						sess.disconnect();
						sess = null;
					}

					// Garbage collect here,

					System.gc();

					// Try to connect again if the retry limit is not hit.

					tries++;
					log
							.println(
									this,
									7,
									"Number of attempts to connect to master controller is "
											+ tries);
					// The sleep comes before the limit check, so the 60th failure still waits ten
					// seconds before giving up.
					Thread.sleep(TEN_SECONDS);

					if (tries >= RETRY_LIMIT) {
						throw new Exception("The amount of time reserved to reboot "
								+ "the storage array has expired.");
					}

				}
			}
		} // End of outer try.
		catch (Exception ex) {

			log.printStackTrace(this, 2, ex);
			// No progress is added here, because this is the last step and install() adds the
			// final count itself.
			throw new InteractiveSessionException(ex.getMessage());

		} finally {
			if (sess != null) {
				sess.disconnect();
			}
		}
	}

	/**
	 * The password file path is the config directory, then "/.", the host name and "pw". For
	 * example, /cfg and host h1 give "/cfg/.h1pw". Only the first line is read, and an empty file
	 * yields "".
	 */
	private String getPassword(String hostname) throws IOException {

		BufferedReader reader = null;
		String line = null;
		File f = null;

		// Use the hostname to form the
		// name of the password file.

		String pw_file = instParms.getConfigDirectoryPath() + "/." + hostname
				+ PASSWORD_FILE_SUFFIX;

		f = new File(pw_file);

		// This IOException is wrapped by the calling step into InteractiveSessionException.
		if (!f.exists() || !f.canRead()) {
			throw new IOException("Password file for \"" + hostname
					+ "\" is not accessible");
		}

		// Get the password. This can be blank.

		reader = new BufferedReader(new FileReader(f));
		line = reader.readLine();

		if ((line == null) || (line.length() == 0)) {
			line = "";
		}

		return line;
	}

	// Setters and getters for private values used to track this
	// downloadable T3 package content

	private void setControllerImage(String s) {
		controllerImage = s;
	}

	private String getControllerImage() {
		return controllerImage;
	}

	private void setLoopCardImage(String s) {
		loopCardImage = s;
	}

	private String getLoopCardImage() {
		return loopCardImage;

	}

	private void setLevel2Image(String s) {
		level2Image = s;
	}

	private String getLevel2Image() {
		return level2Image;
	}

	// Tracking used properties

	private boolean loopCardImageApplied = false;
	/**
	 * These names are set from pkginfo and read by the telnet steps. A null name means that image
	 * is not applied.
	 */
	private String controllerImage = null;
	private String loopCardImage = null;
	private String level2Image = null;

	// Storage for tokens, state or properties
	
	private static final String CR = "\r";
	private static final String NL = "\n";
	private static final String FIRMWARE_IMAGE_DIRECTORY = "/var/sadm/swimages/";
	private static final String EXPECTED_PREFIX_MESSAGE = "Installation of <SUNWt3fw";
	private static final String FIRMWARE_REPOSITORY_PROMPT = "Please Enter Patch Location Pathname";
	private static final String NETRC_DIRECTORY_PROMPT = "Enter Your Home Directory Path";
	private static final String FTP_USER_PROMPT = "Enter ftp user";
	private static final String FTP_PASSWORD_PROMPT = "Enter ftp password";
	private static final String LOGIN_INCORRECT_MSG = "Login incorrect";
	private static final String CLEANING_UP_MSG = "Cleaning Up Temporary Files...";
	private static final String COMMAND_LINE_PROMPT = ">";
	private static final String PASSWORD_FILE_SUFFIX = "pw";
	private CommandSession commandSession = null;
	private LineParser lp = new LineParser();
	/**
	 * Combined with the TEN_SECONDS sleep, this limits the post-reset polling to about ten
	 * minutes.
	 */
	private static final int RETRY_LIMIT = 60;
	private static final int ONE_SECOND = 1000;
	private static final int FIVE_SECONDS = 5000;
	private static final int TEN_SECONDS = 10000;
	private static final int TWENTY_SECONDS = 20000;
	private static final int THIRTY_SECONDS = 30000;
	private static final int ONE_MINUTE = 60000;
	private static final int TWO_MINUTES = 120000;
	private static final int TEN_MINUTES = 600000;
	private static final int TWENTY_MINUTES = 1200000;
	private static final int THIRTY_MINUTES = 1800000;
}
