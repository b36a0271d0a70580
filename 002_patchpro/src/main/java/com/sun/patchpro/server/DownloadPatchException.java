package com.sun.patchpro.server;

/**
 * This class is thrown by the methods of
 * @see com.sun.patchpro.server.PatchServiceProvider to indicate an error in
 * downloading one or more of the patches in a list of patches.
 */

public class DownloadPatchException
    extends Exception {

    /**
     * Reason codes returned by getReasonCode. The message constructor always sets NO_REASON_CODE,
     * so a message-only failure can be told apart from a coded one.
     */
    public static final int NO_REASON_CODE = 0;
    public static final int NOT_ABLE_TO_DETERMINE_SIGNING_CERT_SN = 1;
    public static final int SIGNING_CERT_REVOKED = 2;
    public static final int FAILED_TO_CREATE_DOWNLOADER = 3;
    public static final int NOT_ABLE_TO_DETERMINE_RESPONSE_CODE = 4;
    public static final int RECVD_UNAUTHORIZED_RESPONSE_CODE = 5;

    int reasonCode;

    /**
     * Creates a new <code>DownloadPatchException</code> with a detail message.
     * @param message the detail message.
     */

    public DownloadPatchException(String message) {
        super(message);
	reasonCode = NO_REASON_CODE;
    }

    /**
     * Creates a new <code>DownloadPatchException</code> with a specified
     * reason code.
     * @param reasonCode the reason code
     */

    public DownloadPatchException(int reasonCode) {
        // A coded failure carries an empty message, so the reason code is its only detail.
        super("");
	this.reasonCode = reasonCode;
    }

    public int getReasonCode() {
	return reasonCode;
    }
}
