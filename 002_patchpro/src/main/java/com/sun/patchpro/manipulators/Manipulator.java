package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.security.SignatureValidationUtil;
import com.sun.patchpro.util.LocalizedMessages;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Extended by classes that manipulate files and directories.
 */
public class Manipulator implements Manipulable {
    private static final String NO_PATCH_FOUND = "Could not find patch in source directory.";

    /**
     * Image suffixes; the index of the one found gives the image type 10 + index.
     */
    private static final String[] suffixArray = {".jar", ".zip", ".tar", ".tar.Z"};

    protected PatchProProperties properties = null;
    protected PatchProLog log = null;
    protected File backoutDirectory = null;

    protected Patch activePatch = null;
    protected Host targetHost = null;
    protected Enumeration targetHardware = null;
    /**
     * Starts at 19, the same value constructCurrent(File) gives an unpacked patch directory.
     */
    protected int imageType = 19;

    /**
     * Size for copy read.
     */
    private static int COPYSIZE = 1024;

    protected File currentImage = null;
    private Vector imageCopies = new Vector();

    protected String manipulatorPrefix = new String("");

    protected  LocalizedMessages msgcat = null;

    protected SignatureValidationUtil validationUtility = null;

    protected boolean debug = false;

    public Manipulator() {
	log = PatchProLog.getInstance();
	properties = PatchProProperties.getInstance();
	msgcat = new LocalizedMessages(properties.getLocale());
	// Debug is on only when the property is exactly "true", matched case-sensitively.
	debug = (properties.getProperty("patchpro.debug", "false").compareTo("true") == 0 ? true : false);
    }

    /**
     * Creates new Manipulator and uses patch to initialize it.
     *
     * @param newPatch Patch to use.
     * @param newHost Host to use.
     * @param targetHardware Target hardware targets.
     * @param newValidationUtility SignatureValidationUtil to be used.
     */
    public Manipulator(Patch newPatch, Host newHost, Enumeration targetHardware, SignatureValidationUtil newValidationUtility) throws NoSuchImageException {
	// Order matters: constructCurrent needs activePatch set, and it reads the download directory
	// from the global properties before setHost replaces them with host-specific ones.
	this();
	setPatch(newPatch);
	constructCurrent();

	setHost(newHost);
	setTargetHardware(targetHardware);

	validationUtility = newValidationUtility;
    }

    private void setImageType(int type) {
	imageType = type;
    }

    /**
     * Sets patch that is active.
     *
     * @param newPatch Patch to use.
     * @see com.sun.patchpro.patch.Patch
     */
    public void setPatch(Patch newPatch) {
	activePatch = newPatch;
    }

    /**
     * Sets host to be used.
     *
     * @param newHost Host to use.
     * @see Host
     */
    public void setHost(Host newHost) {
	// Later lookups, such as the sequester directory, use these host-specific properties.
	properties = properties.getHostSpecificProperties(newHost);
	targetHost = newHost;
    }

    /**
     * Sets the target hardware.
     *
     * @param targetHardware Target hardware targets.
     */
    public void setTargetHardware(Enumeration targetHardware) {
	this.targetHardware = targetHardware;
    }

    /**
     * Sets the signature validation utility to be used.
     *
     * @param newValidationUtility SignatureValidationUtil to be used.
     */
    public void setValidationUtility(SignatureValidationUtil newValidationUtility) {
	validationUtility = newValidationUtility;
    }

    /**
     * Sets current image.
     *
     * @param image Path to image.
     */
    public void setCurrent(String image) throws NoSuchImageException {
	setCurrent(new File(image));
    }

    /**
     * Sets current image.
     *
     * @param image File of the image.
     */
    public void setCurrent(File image) throws NoSuchImageException {
	if(!image.exists())
	    throw new NoSuchImageException("Image does not exist.");

	// The previous image is kept in imageCopies as history so delete() can fall back to it.
	if(currentImage != null)
	    imageCopies.add(currentImage);

	currentImage = image;

	// This keeps the new image from being both current and an earlier copy. Only the first entry
	// with an equal path is removed.
	imageCopies.remove(image);
    }

    public int getImageType() {
        return imageType;
    }

    public File getImage() {
        return currentImage;
    }

    public String getCurrent() throws NoSuchImageException {
	if(currentImage == null)
	    throw new NoSuchImageException("No current image.");

	return currentImage.getPath();
    }

    public Patch getPatch() {
	return activePatch;
    }

    public Host getHost() {
	return targetHost;
    }

    public Enumeration getTargetHardware() {
	return targetHardware;
    }

    public SignatureValidationUtil getValidationUtility() {
	return validationUtility;
    }

    /**
     * Returns 3 whatever the argument.
     */
    public int getStrategy(boolean isClusterPatchBundle) {
	return 3; 
    }

    public Installable getInstaller() throws InstallFailedException {
	throw new InstallFailedException("Basic Manipulator can't install.");
    }

    public Verifiable getVerifier() throws VerifyFailedException {
	throw new VerifyFailedException("Basic Manipulator can't verify.");
    }

    public Removable getRemover() throws RemoveFailedException {
	throw new RemoveFailedException("Basic Manipulator can't remove.");
    }

    public void constructCurrent() throws NoSuchImageException {
	// Defaults to the working directory. An empty value is refused.
	String currentPath = properties.getProperty("patchpro.download.directory", ".");

	if (currentPath.length() == 0) {
	    throw new NoSuchImageException("Installer.NO_PATCH_IMAGE");
	}

	constructCurrent(new File(currentPath));
    }

    public void constructCurrent(File currentPath) throws NoSuchImageException {
	// Increases by one for each suffix that does not match. For example, a match at index 2 of
	// suffixArray gives type 12.
	int typeValue = 10;

	File current = new File("");

        if (activePatch == null) {
            throw new NoSuchImageException("Installer.NO_PATCH_IMAGE");
        }

        // Attempt with regular suffices; the image type follows the index of the matching suffix.
        for(int i=0; i<suffixArray.length; i++) {
	    current = new File(currentPath, activePatch.getPatchID().getPatchID() + suffixArray[i]);

            if (current.exists()) {
		break;
	    }
	    typeValue++;
	}

        // Fall back to an unpacked patch directory.
	if(!current.exists()) {
	    current = new File(currentPath, activePatch.getPatchID().getPatchID());
	    // A plain file named with the bare patch ID is not accepted; only a directory is.
	    if (current.exists() && current.isDirectory()) {
		typeValue = 19;
	    } else {
		log.println(this, 4, "Could not find patch in source directory. " + activePatch.getPatchID().getPatchID());
		throw new NoSuchImageException("Installer.NO_PATCH_IMAGE");
	    }
	}
	setCurrent(current);
	setImageType(typeValue);
    }

    /**
     * Sequesters image to the directory designated by <code>patchpro.patch.sequester.directory</code>.
     *
     * @throws IOException If fails to move.
     */
    public void sequester() throws IOException {
	// Get sequester directory.
	String sequester = null;
	File file = null;

	if(sequester == null)
	    sequester = properties.getProperty("patchpro.patch.sequester.directory",
					       "/var/spool/pkg/patchproSequester");
	// The image keeps its own name inside the sequester directory. A directory image makes move
	// throw IOException.
	file = new File(sequester);

	System.out.println(msgcat.getMessage("PatchBundleInstaller.sequestering", "Sequestering") + " " +
			   currentImage.getPath());
	// Move image to sequester directory.
	move(new File(file, currentImage.getName()));
    }

    /**
     * The basic manipulator cannot defer.
     *
     * @throws CannotDeferException Always.
     */
    public void defer() throws CannotDeferException {
	throw new CannotDeferException("Basic Manipulator can't defer.");
    }

    /**
     * Moves the current image to <code>from</code> and makes it the current image.<br/><br/>
     * Only regular files can be moved.
     *
     * @param from <code>File</code> to move to.
     * @throws IOException If there is no current image, it is not a regular file, or the copy fails.
     * @see com.sun.patchpro.manipulators.Manipulator#copy(File)
     * @see com.sun.patchpro.manipulators.Manipulator#setCurrent(File)
     * @see java.io.File
     */
    public void move(File from) throws IOException {
	if (currentImage == null)
	    throw new IOException("Manipulator.move(): No current image.");

	if (currentImage.isFile()) {
	    // Held here because setCurrent(from) replaces currentImage and pushes the old file onto
	    // imageCopies. If from already exists with the same size, nothing is written before the
	    // old file is deleted.
	    File oldImage = currentImage;
	    // Copy image.
	    copy(from);
	    // Set current image.
	    setCurrent(from);
	    // Delete old.
	    File oldFile = new File(oldImage.getPath());
	    if (!oldFile.getCanonicalFile().equals(from.getCanonicalFile()))
		oldFile.delete();
	} else {
	    throw new IOException("Manipulator.move(): Cannot move non-file.");
	}
    }

    /**
     * Copies <code>currentImage</code> to <code>to</code>.<br/><br/>
     * Only regular files can be copied.
     *
     * @param to <code>File</code> to copy to.
     * @throws IOException If <code>to</code> exists and is not identical (by size in bytes) to <code>currentImage</code>.
     * @throws IOException If <code>currentImage</code> is missing or is not a regular file.
     * @see com.sun.patchpro.manipulators.Manipulator#areIdentical(File, File)
     * @see java.io.File
     */
    public void copy(File to) throws IOException {
	if (currentImage != null) {
	    if (!to.exists()) {
		if (currentImage.isFile()) {
		    // Reads may return fewer than COPYSIZE bytes, so only the returned length is written.
		    byte [] bytes = new byte[COPYSIZE];
		    BufferedInputStream in = null;
		    BufferedOutputStream out = null;
		    // Copy the file (begin).
		    in = new BufferedInputStream(new FileInputStream(currentImage));
		    // The parent directory of to must already exist, or FileOutputStream throws.
		    out = new BufferedOutputStream(new FileOutputStream(to));
		    // Read from src in COPYSIZE or less byte increments, and write in out.
		    while (in.available() > 0) {
			int length = in.read(bytes, 0, COPYSIZE);
			out.write(bytes, 0, length);
		    }
		    // Close files.
		    in.close();
		    in = null;
		    out.close();
		    out = null;
		} else {
		    throw new IOException("Manipulator.copy(): Cannot copy non-file.");
		}
	    } else {
		// Target already exists; accept it only if it is identical.
		if (!areIdentical(to, currentImage)) {
		    // Only the size is compared, so a different file of equal length is accepted as
		    // already copied.
		    throw new IOException("Manipulator.copy(): Cannot overwrite file.");
		}
	    }
	} else {
	    throw new IOException("Manipulator.copy(): No current image.");
	}
    }

    /**
     * Deletes the current image. 
     *
     * If earlier images were recorded, currentImage reverts to the first of them.
     *
     * @throws IOException If there is no current image or it is not a regular file.
     *
     */
    public void delete() throws IOException {
	if (currentImage != null) {
	    if (currentImage.isFile()) {
		File prevImage = null;
		if (!imageCopies.isEmpty()) {
		    // Reverts to the oldest recorded image, not the most recent. For example, after A, B,
		    // C were set, deleting C makes A current and leaves [B].
		    prevImage = (File) imageCopies.firstElement();
		    imageCopies.remove(prevImage);
		}
		currentImage.delete();
		currentImage = prevImage;
	    } else {
		throw new IOException("Manipulator.delete(): Cannot delete non-file.");
	    }
	} else {
	    throw new IOException("Manipulator.delete(): No current image.");
	}
    }

    /**
     * Returns quietly when there is no image. Any recorded image that is no longer a regular file
     * makes delete throw and stops the loop.
     */
    public void deleteAll() throws IOException {
	if (currentImage == null) {
	    return;
	}
	while(!imageCopies.isEmpty()) {
	    delete();
	}
	// Delete the last remaining image.
	delete();
    }

    /**
     * Checks whether two files are the same.<br/><br/>
     * If they are both directories, returns true if the number of entries are the same.<br/>
     * If they are both files, return true if the file sizes are the same.
     *
     * @param testA First file.
     * @param testB Second file.
     * @return <code>true</code> if they are the same.<br/>
     * <code>false</code> if they are not.
     * @see java.io.File
     */
    private boolean areIdentical(File testA, File testB) {
	boolean result = false;

	if (testA.isFile() && testB.isFile()) {
	    if (testA.length() == testB.length()) {
		result = true;
	    }
	} else if (testA.isDirectory() && testB.isDirectory()) {
	    if (testA.list().length == testB.list().length) {
		result = true;
	    }
	}

	return result;
    }
}
