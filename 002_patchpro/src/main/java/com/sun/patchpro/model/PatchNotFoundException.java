package com.sun.patchpro.model;

/**
 * Thrown when an selected patch is not found in the patch bundle.
 */

public class PatchNotFoundException extends PatchProException {

    public final static String MESSAGE = "PatchNotFoundException.MESSAGE";
    public final static String REMEDY = "PatchNotFoundException.REMEDY";

    /**
     * These hold the same strings as MESSAGE and REMEDY, so picking the local pair gives identical
     * keys.
     */
    public final static String LOCAL_MESSAGE = "PatchNotFoundException.MESSAGE";
    public final static String LOCAL_REMEDY = "PatchNotFoundException.REMEDY";

    public PatchNotFoundException(String prefix, String id, String installedPatchVerString, int exitCode) {
        super(prefix, id, installedPatchVerString, exitCode);
    }

}
