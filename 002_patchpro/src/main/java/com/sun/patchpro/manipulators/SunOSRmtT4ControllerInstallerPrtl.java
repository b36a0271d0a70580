/*
 * Updates loop card firmware on a storage array and exposes the controller's firmware image names
 * to subclasses, driving the array's command line over telnet. The constructor snapshots the
 * manipulator's target hardware. getControllerFirmwareImages installs the firmware package and
 * records the image names from its pkginfo. applyLoopCardFirmwareImages then opens one session,
 * checks that the lpc command and the uploaded image are available, and downloads and reboots each
 * selected loop card in turn. failOverMaster is a separate sequence that disables and re-enables a
 * partner controller, polling until it reports ONLINE.
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.HardwareComponent;
import com.sun.patchpro.host.SoftwarePackage;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.InteractiveSessionException;
import com.sun.patchpro.util.TelnetSession;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public abstract class SunOSRmtT4ControllerInstallerPrtl
	extends SunOSRmtT4InstallerPrtl {

	// loop card locators, in the order in which they are processed
	private static final String[] validLoop1CardValues   = { "u1l1", "u2l1", "u3l1", "u4l1", "u5l1", "u6l1" };
	private static final String[] validLoop2CardValues   = { "u1l2", "u2l2", "u3l2", "u4l2", "u5l2", "u6l2" };

	/**
	 * Next command number expected in the array's "<n>" prompt. It is shared by every download and
	 * reboot and is never reset, so each command expects the next number. For example, with cards
	 * u1l1 and u2l1 the downloads expect <5> and <7> and the reboots expect <6> and <8>.
	 */
	private int prompt_index = 5;
	private String controllerImage = null;
	private String loopCardImage = null;
	private String level2Image = null;
	private String level1Image = null;
	/**
	 * Filled once from the manipulator's target hardware when the object is constructed.
	 * getLoopCardsToProcess reads it through getHardwareComponentsToUpdate.
	 */
	private Vector hardwareComponentsToUpdate = new Vector();
	/**
	 * Filled by getLoopCardsToProcess with the locators to flash, in processing order.
	 * applyLoopCardFirmwareImages then walks them, all loop 1 cards before any loop 2 card.
	 */
	private Vector sortedLoop1Cards = new Vector();
	private Vector sortedLoop2Cards = new Vector();
	protected PatchProProperties properties = null;

	public SunOSRmtT4ControllerInstallerPrtl(Manipulator m,
		PatchProProperties props) throws InstallFailedException {

		super(m, props);
		properties = props;
		initializeHardwareList();
	}

	protected void initializeHardwareList() {
		Enumeration hwEnum = null;
		HardwareComponent hw = null;

		// A null enumeration from the manipulator leaves the list empty, so later no loop card is
		// processed.
		hwEnum = manipulator.getTargetHardware();
		while (hwEnum != null && hwEnum.hasMoreElements()) {
			hw = (HardwareComponent) hwEnum.nextElement();
			hardwareComponentsToUpdate.addElement(hw);
		}
	}

	protected Enumeration getHardwareComponentsToUpdate() {
		return hardwareComponentsToUpdate.elements();
	}

	/**
	 * Installs the firmware package from the patch, registers it with the host, and reads the four
	 * image names from its pkginfo. Any key the package lacks leaves that image name null.
	 */
	protected void getControllerFirmwareImages(File patch)
		 throws InteractiveSessionException {

		Properties info = null;
		SoftwarePackage sp = null;

		sp = installFirmwarePackage(patch);
		info = sp.getPkginfo();
		manipulator.getHost().addSoftwarePackage(sp);

		setControllerImage(info.getProperty("SUNW_CONTROLLER_NAME", null));
		setLoopCardImage(info.getProperty("SUNW_LOOPCARD_NAME", null));
		setLevel2Image(info.getProperty("SUNW_LEVEL2_NAME", null));
		setLevel1Image(info.getProperty("SUNW_LEVEL1_NAME", null));
	}

	protected void applyLoopCardFirmwareImages(String hostname)
		throws InteractiveSessionException {

		String str = null;
		String prompt = null;
		int dwnloadTimeout = 0;
		int rebootTimeout = 0;
		String username = null;
		String  passwd = null;
		TelnetSession session = null;

		// A package without a loop card image skips the whole telnet sequence without connecting.
		if (getLoopCardImage() == null) {
			return;
		}

		try {

			// The configured limits are read as integers and passed through convertToMilliseconds
			// before being used as response timeouts. The defaults are 2400 for a download and
			// 1200 for a reboot.
			dwnloadTimeout = convertStringToInteger(
			    properties.getProperty("patchpro.downloadfw.loopcard.limit",
			    "2400"));
			dwnloadTimeout = convertToMilliseconds(dwnloadTimeout);

			rebootTimeout = convertStringToInteger(
			    properties.getProperty("patchpro.reboot.loopcard.limit",
			    "1200"));
			rebootTimeout = convertToMilliseconds(rebootTimeout);

			// If no user id is configured, root is used
			username = properties.getProperty("patchpro.userid", "root");
			// The password is looked up per host, while the user id comes from the shared
			// properties.
			passwd = getPassword(hostname);
			session = new com.sun.patchpro.util.TelnetSession();
			session.connect(hostname, username, passwd);
			session.send("cd /\r", 1000);

			prompt = "lpc version\r";
			// The prompt after "lpc version" must read "<3>". Otherwise the command line is
			// treated as unusable and nothing is downloaded.
			if (!session.expectedResponse(prompt, "<" + 3 + ">", 5000)) {
				log.println(this, 2,
				    "Cannot issue the \"lpc version\" command to view " +
				    "the versions of all loop cards.");
				throw new Exception("Unable to apply loop card image \"" +
				    getLoopCardImage() + "\". The lpc command is not usable." +
				    "\n\nSession output:\n" + session.getAllSessionMessages());
			}

			// The image name must appear in the "ls" output of the array's root directory before
			// any card is touched.
			if (!session.expectedResponse("ls\r", getLoopCardImage(),
				5000)) {
				log.println(this, 2,
				    "The loop card image that was uploaded is not " +
				    "present on the storage array.");
				throw new Exception(getLoopCardImage() +
					" image was not found");
			}

			// Appends the matching loop card locators, in fixed u1 to u6 order, to the two shared
			// vectors read by the loops below.
			getLoopCardsToProcess(sortedLoop1Cards, sortedLoop2Cards);

			String message = "";
			int idx = 0;
			// Each card is downloaded, checked, rebooted, and checked again, with a 10 second
			// pause before the reboot and another before the next card. The first failure throws,
			// so later cards keep their old firmware.
			for (int i = 0; i < sortedLoop1Cards.size(); i++) {
				message = (String) sortedLoop1Cards.elementAt(i);
				prompt = "lpc download " + message + " " +
					getLoopCardImage() + "\r";
				if (!session.expectedResponse(prompt, "<" + prompt_index++ +
					">", dwnloadTimeout)) {
						log.println(this, 2,
							"The amount of time reserved to download loop card " +
							"image to " + message + " has expired." +
							"\n\nSession output:\n" +
							session.getAllSessionMessages());
						throw new Exception("Expected : \"<" +
							(prompt_index - 1) + ">" +
							"\" prompt not detected after " +
							"\"lpc download " + message + " " +
							getLoopCardImage() + "\" issued." +
							"\n\nSession output:\n" +
							session.getAllSessionMessages());
					}

				str = session.getAllSessionMessages();
				// Searches the whole session transcript, not just the last response, for
				// "<locator> failed". A failure text printed earlier in the session for the same
				// card also stops the run.
				idx = str.indexOf(message + " failed");
				if (idx != -1) {
					log.println(this, 2,
						"Unable to download the " + getLoopCardImage() +
						" image to " + message + "\n\nSession output:\n" +
						session.getAllSessionMessages());
					throw new Exception("Unable to download the " +
					    getLoopCardImage() +
						" image to " + message +
						"\n\nSession output:\n" +
						session.getAllSessionMessages());
				}

				// wait a few seconds before reboot the loops
				Thread.sleep(10000);
				prompt = "lpc reboot " + message + "\r";
				if (!session.expectedResponse(prompt, "<" + prompt_index++ +
					">", rebootTimeout)) {
					log.println(this, 2,
						"The amount of time reserved to reboot loop card " +
						"image " + message + " has expired." +
						"\n\nSession output:\n" +
						session.getAllSessionMessages());

					throw new Exception("Expected : \"<" +
					    (prompt_index - 1) + ">" +
							"\" prompt not detected after " +
							"\"lpc reboot " + message + " issued." +
							"\n\nSession output:\n" +
							session.getAllSessionMessages());
					}

				str = session.getAllSessionMessages();
				idx = str.indexOf(message + " failed");
				if (idx != -1) {
					log.println(this, 2,
						"Unable to reboot " + message +
						" after " + getLoopCardImage() +
						" was downloaded." + "\n\nSession output:\n" +
						session.getAllSessionMessages());
					throw new Exception("Unable to reboot " + message +
					    " after " + getLoopCardImage() +
						" was downloaded." + "\n\nSession output:\n" +
						session.getAllSessionMessages());
				}

				// wait a few seconds before process the next loop
				Thread.sleep(10000);
			}

			// Loop 2 cards are handled only after every loop 1 card has been downloaded and
			// rebooted. Prompt numbers continue from the loop 1 sequence.
			for (int i = 0; i < sortedLoop2Cards.size(); i++) {
				message = (String) sortedLoop2Cards.elementAt(i);
				prompt = "lpc download " + message + " " + getLoopCardImage() + "\r";
				if (!session.expectedResponse(prompt, "<" + prompt_index++ + ">",
					dwnloadTimeout)) {
					log.println(this, 2,
						"The amount of time reserved to download loop card " +
						"image to " + message + " has expired." + "\n\nSession output:\n" +
						session.getAllSessionMessages());
					throw new Exception("Expected : \"<" + (prompt_index - 1) + ">" + "\" prompt not detected after " +
						"\"lpc download " + message + " " + getLoopCardImage() + "\" issued." + "\n\nSession output:\n" +
						session.getAllSessionMessages());
				}

				str = session.getAllSessionMessages();
				idx = str.indexOf(message + " failed");
				if (idx != -1) {
					log.println(this, 2,
						"Unable to download the " + getLoopCardImage() +
						" image to " + message + "\n\nSession output:\n" +
						session.getAllSessionMessages());
					throw new Exception("Unable to download the " + getLoopCardImage() + " image to " + message + "\n\nSession output:\n" +
						session.getAllSessionMessages());
				}

				// wait a few seconds before reboot the loops
				Thread.sleep(10000);
				prompt = "lpc reboot " + message + "\r";
				if (!session.expectedResponse(prompt, "<" + prompt_index++ + ">",
					rebootTimeout)) {
					log.println(this, 2,
						"The amount of time reserved to reboot loop card " +
						"image " + message + " has expired." + "\n\nSession output:\n" +
						session.getAllSessionMessages());

					throw new Exception("Expected : \"<" + (prompt_index - 1) + ">" + "\" prompt not detected after " +
						"\"lpc reboot " + message + " issued." + "\n\nSession output:\n" +
						session.getAllSessionMessages());
				}

				str = session.getAllSessionMessages();
				idx = str.indexOf(message + " failed");
				if (idx != -1) {
					log.println(this, 2,
						"Unable to reboot " + message + " after " + getLoopCardImage() + " was downloaded." +
						"\n\nSession output:\n" + session.getAllSessionMessages());
					throw new Exception("Unable to reboot " + message + " after " + getLoopCardImage() + " was downloaded." + "\n\nSession output:\n" +
						session.getAllSessionMessages());
				}

				// wait a few seconds before process the next loop
				Thread.sleep(10000);
			}

		} catch (Exception e) {
			// Every failure, including timeouts, missing images and interrupted sleeps, reaches
			// the caller as an InteractiveSessionException carrying only the message. The finally
			// block then disconnects the session.
			log.printStackTrace(this, 2, e);
			throw new InteractiveSessionException(e.getMessage());
		} finally {
			// Always try to disconnect
			if (session != null) {
				session.disconnect();
				session = null;
			}
		}

	}


	/**
	 * Classifies each hardware locator as loop 1 or loop 2 by exact match against the fixed
	 * locator tables and ignores any other locator. It then appends the matches to the given
	 * vectors in u1 to u6 order, whatever order the hardware was listed in. A locator listed twice
	 * is added only once. For example, hardware u3l1, u1l2 and u1l1 yields loop 1 [u1l1, u3l1] and
	 * loop 2 [u1l2].
	 */
	protected void getLoopCardsToProcess(Vector sortedLoop1, Vector sortedLoop2) {

		Enumeration hwEnum = null;
		HardwareComponent hw = null;
		Vector valid1 = new Vector();
		Vector valid2 = new Vector();
		Vector loop1 = new Vector();
		Vector loop2 = new Vector();
		int i = 0;

		for (i = 0; i < validLoop1CardValues.length; i++) {
			valid1.addElement(validLoop1CardValues[i]);
		}

		for (i = 0; i < validLoop2CardValues.length; i++) {
			valid2.addElement(validLoop2CardValues[i]);
		}

		hwEnum = getHardwareComponentsToUpdate();
		// Returns before touching either vector, so a null enumeration leaves both vectors as they
		// were.
		if (hwEnum == null) {
			return;
		}

		while (hwEnum.hasMoreElements()) {
			hw = (HardwareComponent) hwEnum.nextElement();
			if (valid1.contains(hw.getLocator())) {
				loop1.addElement(hw.getLocator());
			} else if (valid2.contains(hw.getLocator())) {
				loop2.addElement(hw.getLocator());
			}
		}

		if (loop1.size() > 0) {

			if (loop1.contains("u1l1")) {
				sortedLoop1.addElement("u1l1");
			}

			if (loop1.contains("u2l1")) {
				sortedLoop1.addElement("u2l1");
			}

			if (loop1.contains("u3l1")) {
				sortedLoop1.addElement("u3l1");
			}

			if (loop1.contains("u4l1")) {
				sortedLoop1.addElement("u4l1");
			}

			if (loop1.contains("u5l1")) {
				sortedLoop1.addElement("u5l1");
			}

			if (loop1.contains("u6l1")) {
				sortedLoop1.addElement("u6l1");
			}
		}

		if (loop2.size() > 0) {

			if (loop2.contains("u1l2")) {
				sortedLoop2.addElement("u1l2");
			}

			if (loop2.contains("u2l2")) {
				sortedLoop2.addElement("u2l2");
			}

			if (loop2.contains("u3l2")) {
				sortedLoop2.addElement("u3l2");
			}

			if (loop2.contains("u4l2")) {
				sortedLoop2.addElement("u4l2");
			}

			if (loop2.contains("u5l2")) {
				sortedLoop2.addElement("u5l2");
			}

			if (loop2.contains("u6l2")) {
				sortedLoop2.addElement("u6l2");
			}
		}
	}

	/**
	 * Disables controller u<partner> in a short session, then reconnects to re-enable it and polls
	 * "sys stat" until that controller is listed as ONLINE in the AlterM role. The maxattempts
	 * property, default 100, limits both the polls within one connection and the number of failed
	 * connection attempts.
	 */
	protected void failOverMaster(String partner, String hostname,
		String username, String passwd) throws InteractiveSessionException {

		int num = 0;
		int i = 0;
		int find = 0;
		int done = 0;
		int timeout = 0;
		TelnetSession session = null;

		timeout = convertStringToInteger(properties.getProperty(
			"patchpro.reconnect.controller.maxattempts", "100"));

		// First, disable the other controller
		session = new com.sun.patchpro.util.TelnetSession();
		session.connect(hostname, username, passwd);
		log.println(this, 7, "Issue Command: disable u" +
			partner);

		// Waits 30 seconds after the disable command and closes that session, so the enable below
		// always runs on a new connection.
		session.send("disable u" + partner + "\r", 30000);
		session.disconnect();


		// Each pass opens a new session. Only exceptions thrown while done is still 0 lead to
		// another pass; all others end the method.
		while (done == 0) {
			try {
				session = new com.sun.patchpro.util.TelnetSession();
				session.connect(hostname, username, passwd);

				// Then, enable the other controller
				log.println(this, 7, "Issue Command: enable u" + partner);
				session.send("enable u" + partner + "\r");
				find = 0;
				num = 0;
				// Each poll waits up to 5 seconds for the status line and sleeps 10 seconds after
				// a miss. With the default of 100 attempts, that is at least 1000 seconds of
				// sleeping before giving up.
				while ((find == 0) && (num < timeout)) {
					if (session.expectedResponse("sys stat\r", partner + "    ONLINE     AlterM", 5000)){
						find = 1;
					} else {
						Thread.sleep(10000);
					}

					num++;
				}

				// Sets done before throwing so that the catch block reports the timeout to the
				// caller instead of treating it as a failed connection and retrying.
				if (find == 0) {
					done = 1;
					log.println(this, 2, "The amount of time reserved to complete the failover cycle for master u" + partner + " has expired.");
					System.out.println("\nError: Unable to fail over master u" + partner + "\nenable u" + partner + " failed");
					throw new Exception("Error: Unable to fail over master u" + partner);

				} else {
					log.println(this, 7, "Successfully failed over master u" + partner);
					done = 1;
				}

			} catch (Exception e) {
				// When done is set, the exception is final. Session output is added to the message
				// when a session exists, and the session is closed here.
				if (done != 0) {
					// If we had a session, tell caller of session information
					if (session != null) {
						String message = e.getMessage() + "\n\nSession output:\n" +
							session.getAllSessionMessages();
						session.disconnect();
						session = null;
						throw new InteractiveSessionException(message);
					} else {
						throw new InteractiveSessionException(e.getMessage());
					}
				}

				// We failed to connect to the controller
				session = null;
				// Counts failed passes against the same maxattempts limit as the polls, pausing 10
				// seconds between passes. For example, with the default of 100 the hundredth
				// failure throws.
				i++;
				System.gc();

				log.println(this, 7, "Expected : login prompt to access host was not detected." +
					"\nNumber of attempts to connect to master controller is " + i);
				try {
					Thread.sleep(10000);
				} catch (InterruptedException ee) {
				}

				if (i >= timeout) {
					throw new InteractiveSessionException("Error: Unable to fail over master u" + partner);
				}

			} finally {
				// Sessions from failed passes are not closed here; the catch block has already
				// dropped the reference before the next pass.
				if (done != 0) {
					// Always try to close session
					if (session != null) {
						session.disconnect();
						session = null;
					}
				}
			}
		}
	}


	protected void setControllerImage(String name) {
		controllerImage = name;
	}

	protected String getControllerImage() {
		return controllerImage;
	}

	protected void setLoopCardImage(String name) {
		loopCardImage = name;
	}

	protected String getLoopCardImage() {
		return loopCardImage;
	}

	protected void setLevel2Image(String name) {
		level2Image = name;
	}

	protected String getLevel2Image() {
		return level2Image;
	}

	protected void setLevel1Image(String name) {
		level1Image = name;
	}

	protected String getLevel1Image() {
		return level1Image;
	}
}
