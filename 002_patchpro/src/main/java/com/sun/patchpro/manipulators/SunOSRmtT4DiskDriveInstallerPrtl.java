/*
 * Updates the firmware of the target disk drives on a storage array over telnet.
 * getDiskDriveFirmwareImages installs the firmware package, registers it with the host, and
 * records the image name plus the model and version that a flashed drive should report.
 * applyDiskDriveFirmwareImage then connects once, confirms that the image is present, and
 * downloads it to each drive from getListOfDiskDrives. A drive that does not answer "pass" is
 * accepted if its version output shows the expected model and version.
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

public abstract class SunOSRmtT4DiskDriveInstallerPrtl
	extends SunOSRmtT4InstallerPrtl {


	private static final String PASSWORD_FILE_SUFFIX    = "pw";
	private String diskDriveImage = null;
	private String diskFruModel = null;
	private String diskFruVersion = null;
	protected PatchProProperties properties = null;


	public SunOSRmtT4DiskDriveInstallerPrtl(Manipulator m,
		PatchProProperties props) throws InstallFailedException {

		super(m, props);
		properties = props;
	}

	protected void getDiskDriveFirmwareImages(File patch)
		throws InteractiveSessionException {

		Properties info = null;
		SoftwarePackage sp = null;

		sp = installFirmwarePackage(patch);
		info = sp.getPkginfo();
		manipulator.getHost().addSoftwarePackage(sp);

		// A missing pkginfo key leaves that value null. A null image name makes
		// applyDiskDriveFirmwareImage return without connecting.
		setDiskDriveImage(info.getProperty("SUNW_DISKDRIVE_NAME", null));
		setDiskFruModel(info.getProperty("SUNW_DISK_MODEL", null));
		setDiskFruVersion(info.getProperty("SUNW_DISK_VERSION", null));
	}

	/**
	 * Returns the locators of all target hardware in the manipulator's order. A null enumeration
	 * yields an empty vector.
	 */
	protected Vector getListOfDiskDrives() {

		Enumeration hwEnum = null ;
		Vector driveList = null;
		HardwareComponent hwc = null;

		driveList = new Vector();
		for (hwEnum = manipulator.getTargetHardware();
			hwEnum != null && hwEnum.hasMoreElements();) {

			hwc = (HardwareComponent) hwEnum.nextElement();
			driveList.addElement(hwc.getLocator());
		}

		return driveList;
	}

	protected void applyDiskDriveFirmwareImage(String hostname)
		throws InteractiveSessionException {

		int i = 0;
		int as = 0;
		int timeout = 0;
		String str = null;
		String username = "";
		String passwd = "";
		TelnetSession session = null;
		boolean passed = false;
		boolean failed = false;
		Vector driveList = null;


		if (getDiskDriveImage() == null) {
			return;
		}

		try {

			// If no user id is configured, root is used
			username = properties.getProperty("patchpro.userid", "root");
			// The limit, default 600, is passed through convertToMilliseconds and used as the wait
			// for "pass" on each drive.
			timeout = convertStringToInteger(
			   properties.getProperty("patchpro.downloadfw.diskdrive.limit", "600"));
			timeout = convertToMilliseconds(timeout);

			passwd = getPassword(hostname);

			session = new com.sun.patchpro.util.TelnetSession();
			session.connect(hostname,username,passwd);

			driveList = getListOfDiskDrives();
			// An empty drive list is an error after connecting, so the session is closed and the
			// exception is wrapped like any other failure.
			if (driveList.size() == 0) {
			   System.out.println("Unable to download firmware to drives ...");
			   if (session != null) {
			      session.disconnect();
			      session = null;
			   }
			   throw new Exception("There should have been at least one drive to update");
			}


			// The image is downloaded to every drive. A download that does not
			// report "pass" is only treated as an error when the drive's model
			// or version does not match the image afterwards.

			session.send("cd /\r", 1000);
			if (!session.expectedResponse("ls\r", getDiskDriveImage(), 5000)) {
				log.println(this, 2, "The disk drive image \"" + getDiskDriveImage() + "\" that was uploaded is " +
					"not present on the storage array." );
				throw new Exception(getDiskDriveImage() +
					" image was not found." + "\n\nSession output:\n" +
					session.getAllSessionMessages());
			}

			// Stops at the first drive that fails the version check, leaving i on that drive so
			// the log names it. For example, with drives [A, B, C], if B neither passes nor shows
			// the model, the log names B and C is never attempted.
			for (i = 0; i < driveList.size(); i++) {

				passed = session.expectedResponse("disk download " + driveList.elementAt(i) + " " + getDiskDriveImage() + "\r", "pass", timeout);
				if (passed) {
					continue;
				}
				// Check that the drive now reports the image's model and version
				session.send("disk version " + driveList.elementAt(i) + "\r", 10000);
				str = session.getSessionMessages();
				as = str.indexOf(getDiskFruModel());
				if (as == -1) {
					failed = true;
					break;
				}

				as = str.indexOf(getDiskFruVersion());
				if (as == -1) {
					failed = true;
					break;
				}
			}

			if (failed) {
				log.println(this, 2, "Unable to download " + getDiskDriveImage() +
					" image to " + driveList.elementAt(i));
				throw new Exception(getDiskDriveImage() + " image could not be downloaded");
			}

			// logout and nullify the session
			session.disconnect();
			session = null;

		} catch (Exception e) {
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

	protected void setDiskDriveImage(String name) {
		diskDriveImage = name;
	}

	protected void setDiskFruModel(String name) {
		diskFruModel = name;
	}

	protected void setDiskFruVersion(String name) {
		diskFruVersion = name;
	}

	protected String getDiskDriveImage() {
		return diskDriveImage;
	}

	protected String getDiskFruModel() {
		return diskFruModel;
	}

	protected String getDiskFruVersion() {
		return diskFruVersion;
	}
}
