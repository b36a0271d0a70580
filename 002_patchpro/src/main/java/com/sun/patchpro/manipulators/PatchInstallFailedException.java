/*
 * Carries an integer reason code with the failure message so callers can tell why a patch install
 * failed; a message-only failure gets code zero.
 */
package com.sun.patchpro.manipulators;

/**
 * Thrown when the reason for failed installation is due to patch.<br/><br/>
 * Based on the <code>reasonCode</code>, if it exists, it can be determined what happened.
 */
public class PatchInstallFailedException extends InstallFailedException {

    /**
     * Package-private; every constructor fills it through the (int, String) overload, and
     * getReasonCode reads it.
     */
    int reasonCode;

    public static final int NO_REASON_CODE = 0;
    public static final int PATCHADD_USAGE_ERROR = 1;
    public static final int PATCHADD_PATCH_ALREADY_APPLIED = 2;
    public static final int PATCHADD_NON_ROOT_UID = 3;
    public static final int PATCHADD_SAVES_FILES_FAILED = 4;
    public static final int PATCHADD_PKGADD_FAILED = 5;
    /**
     * Codes have gaps: nothing is defined for 6 to 8, 10 to 17, or 19 to 49.
     */
    public static final int PATCHADD_PKGADD_NOT_FOUND = 9;
    public static final int PATCHADD_NOT_ENOUGH_SPACE = 18;
    public static final int NON_SUPPORTED_TARGET_FORMAT = 50;
    public static final int PATCH_INSTALLER_CLASS_NOT_FOUND = 51;
    public static final int CANT_LOAD_PATCH_INSTALLER_CLASS = 52;
    public static final int CANT_INSTANTIATE_PATCH_INSTALLER = 53;
    public static final int PATCH_SOURCE_NOT_EXIST = 54;
    public static final int WRONG_CLASS = 55;
    public static final int FAILED_TO_INSTALL = 56;
    public static final int PATCH_INSTALL_INTERRUPTED = 57;

    public PatchInstallFailedException(String explanation) {
	// Zero equals NO_REASON_CODE.
	this(0, explanation);
    }

    public PatchInstallFailedException(int rcode) {
	// Empty message, so the code is the only detail; e.g. rcode 18 maps to
	// PATCHADD_NOT_ENOUGH_SPACE.
	this(rcode, "");
    }

    public PatchInstallFailedException(int rcode, String explanation) {
	super(explanation);
	reasonCode = rcode;
    }

    public int getReasonCode() {
	return reasonCode;
    }

}
