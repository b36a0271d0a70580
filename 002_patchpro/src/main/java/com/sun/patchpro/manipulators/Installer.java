/*
 * Base for installers: subclasses supply install(), and run() chains install(), cleanup and the
 * done notice. The constructor reads the debug and status-tag flags and takes the patch from the
 * manipulator. extractPatch() unpacks the manipulator's image into a uniquely named directory
 * beside it, and postInstall() removes that directory through purgeFile(). The private failed flag
 * links issueFail() and run(), so a run that issued a failure sends no done event. Listeners live
 * in the inherited vector and are always notified over a copy of it.
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.security.SignatureValidationUtil;
import com.sun.patchpro.util.SunOSJarFileHandler;
import com.sun.patchpro.util.SunOSTarFileHandler;
import com.sun.patchpro.util.SunOSZipFileHandler;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Extended by the classes that install the image of a <code>Manipulator</code>.
 * run() installs the image, cleans up and tells the listeners.
 */
public abstract class Installer extends ManipulableEventManager implements Installable {

    protected Manipulator manipulator = null;
    protected PatchProProperties properties = null;
    protected PatchProLog log = null;
    protected boolean debug = false;
    /**
     * Tagged status lines are printed when <code>patchpro.internal.statustags</code> is true.
     */
    protected boolean internalStatus = false;
    /**
     * This is taken once, in the constructor, and is the patch whose ID names the extract
     * directory and the failure log line.
     */
    protected Patch activePatch = null;
    protected File backoutDirectory = null;

    /**
     * Directory extractPatch() unpacked the image into, removed by postInstall().
     */
    private File extractDirectory = null;
    /**
     * Only issueFail() sets this, and only to true. run() reads it to decide whether to send
     * manipulatorDone.
     */
    private boolean failed = false;

    public Installer(Manipulator manipulator, PatchProProperties properties) throws InstallFailedException {
	this.manipulator = manipulator;
	this.properties = properties;
	log = PatchProLog.getInstance();
	debug = properties.getProperty("patchpro.debug", "false").equals("true");
	internalStatus = properties.getProperty("patchpro.internal.statustags", "false").equals("true");
	activePatch = manipulator.getPatch();
    }

    public void setBackoutDirectory(File backoutDirectory) {
	this.backoutDirectory = backoutDirectory;
    }

    /**
     * Installs the image, cleans up, and tells the listeners that it is done unless a failure
     * was issued.
     */
    public void run() {
	// install() comes first, and postInstall() always follows it. Cleanup therefore runs whether
	// or not install() issued a failure.
	install();
	postInstall();
	if (!failed) {
	    // The vector is cloned so that a listener can add or remove listeners during the notice
	    // without disturbing this loop.
	    for (Enumeration e = ((Vector) listeners.clone()).elements(); e.hasMoreElements();)
		((ManipulatorListener) e.nextElement()).manipulatorDone(new InstallerEvent(this));
	}
    }

    /**
     * Tells the listeners that the install failed. The event's source is the exception, so a
     * listener can read its reason code.
     */
    protected void issueFail(InstallFailedException ife) {
	// This is set before the listeners are told, so the run() that follows sees it and skips the
	// done event.
	failed = true;
	log.println(this, 3, "Install of " + activePatch.getPatchID().getPatchID() + " failed: " + ife.getMessage());
	for (Enumeration e = ((Vector) listeners.clone()).elements(); e.hasMoreElements();)
	    ((ManipulatorListener) e.nextElement()).manipulatorFailed(new InstallerEvent(ife, ife.getMessage()));
    }

    /**
     * Unpacks the image by its type into a new directory beside it. A jar is first checked to be
     * signed by the known certificate when <code>patchpro.patch.install.authenticate</code> is
     * true.
     *
     * @return The directory holding the patch directory named by its patch ID.
     */
    protected File extractPatch() throws Exception {
	File image = manipulator.getImage();
	int type = manipulator.getImageType();
	// Type 19 is not unpacked: the image's own directory is returned and no extract directory is
	// recorded, so postInstall() has nothing to delete.
	if (type == 19)
	    return image.getParentFile();

	String dir = image.getParent();
	String name = image.getName();
	// createTempFile is used only to get a unique name, such as P.<unique digits>.extract for a
	// patch ID P. The file is then deleted and recreated as a directory. The field is set before
	// any unpacking, so postInstall() can remove a partly filled directory too.
	extractDirectory = File.createTempFile(activePatch.getPatchID().getPatchID() + ".", ".extract", image.getParentFile());
	extractDirectory.delete();
	extractDirectory.mkdir();
	String destination = extractDirectory.getPath();

	switch (type) {
	case 10:
	    // For a jar, the signature check runs before anything is extracted.
	    if (properties.installAuthenticationRequired())
		SignatureValidationUtil.getValidationUtility(properties, manipulator.getValidationUtility()).validateJarFile(image.getPath());
	    new SunOSJarFileHandler().extract(dir, destination, name);
	    break;
	case 11:
	    new SunOSZipFileHandler().extract(dir, destination, name);
	    break;
	case 12:
	case 13:
	    new SunOSTarFileHandler().extract(dir, destination, name, type == 13);
	    break;
	default:
	    // By this point the empty extract directory already exists. It stays recorded, so
	    // postInstall() still removes it.
	    throw new InstallFailedException("Unknown image type " + type + " of " + image.getPath());
	}
	return extractDirectory;
    }

    /**
     * Removes what extractPatch() unpacked.
     */
    protected void postInstall() {
	// The field is cleared only when the whole tree is gone, so a failed delete leaves it set for
	// a later postInstall().
	if (extractDirectory != null && purgeFile(extractDirectory))
	    extractDirectory = null;
    }

    /**
     * Deletes a file or a directory with all it holds.
     *
     * @return <code>true</code> if it is gone.
     */
    protected boolean purgeFile(File rf) {
	// listFiles() returns null for a plain file, so the same method deletes files and directories
	// alike.
	File[] files = rf.listFiles();
	for (int i = 0; files != null && i < files.length; i++)
	    purgeFile(files[i]);
	// Children are deleted depth-first and their results are ignored. This delete fails if any
	// child survived, so the result covers the whole tree.
	return rf.delete();
    }
}
