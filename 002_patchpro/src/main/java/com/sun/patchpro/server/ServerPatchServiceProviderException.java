/*
 * Exception carrying an integer reason code, one of the constants 0 through 8 below, so that
 * callers can branch on the cause without parsing the message.
 */
package com.sun.patchpro.server;

/**
 * Exception carrying an integer reason code, raised for errors in the
 * ServerPatchServiceProvider.
 *
 */
public class ServerPatchServiceProviderException extends Exception {

    public static final int NO_REASON_CODE = 0;
    public static final int KEYSTORE_LOCATION_NOT_SPECIFIED = 1;
    public static final int FAILED_TO_CREATE_VALIDATION_UTIL = 2;
    public static final int SERVER_NOT_SPECIFIED = 3;
    public static final int SERVER_NOT_SSL_ENABLED = 4;
    public static final int NOT_ABLE_TO_DETERMINE_SIGNING_CERT_SN = 5;
    public static final int SIGNING_CERT_REVOKED = 6;
    public static final int NOT_SUPPORTED = 7;
    public static final int MALFORMED_SERVER_URL = 8;

    int reasonCode;
    /**
     * This constructor records NO_REASON_CODE. The int constructor below leaves the message empty,
     * so each instance carries either a message or a specific code.
     */
    public ServerPatchServiceProviderException(String str) {
        super(str);
        reasonCode = NO_REASON_CODE;
    }
    public ServerPatchServiceProviderException(int reasonCode) {
        super("");
        this.reasonCode = reasonCode;
    }
    
    public int getReasonCode() {
        return reasonCode;
    }
}
