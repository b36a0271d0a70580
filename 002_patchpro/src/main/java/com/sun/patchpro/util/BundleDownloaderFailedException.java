package com.sun.patchpro.util;

/**
 *   Customized Exception to indicate BundleDownloaderFailed when download a patch
 */
public class BundleDownloaderFailedException extends Exception {
    /**
     * The message is the only detail this exception carries.
     */
    public BundleDownloaderFailedException(String msg) {
        super(msg);
    }

}
