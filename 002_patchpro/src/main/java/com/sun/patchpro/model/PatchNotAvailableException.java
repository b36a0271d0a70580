/*
 * Exception subclass of PatchProException holding four string constants; its one constructor
 * passes prefix, id, version string and exit code straight to the superclass.
 */
package com.sun.patchpro.model;

public class PatchNotAvailableException extends PatchProException {
    public final static String MESSAGE = "PatchNotAvailableException.MESSAGE";
    public final static String REMEDY = "PatchNotAvailableException.REMEDY";
    public final static String SMPATCH_MESSAGE = "PatchNotAvailableException.SMPATCH_MESSAGE";
    public final static String SMPATCH_REMEDY = "PatchNotAvailableException.SMPATCH_REMEDY";

    public PatchNotAvailableException(String prefix, String id, String installedPatchVerString, int exitCode) {
        super(prefix, id, installedPatchVerString, exitCode);
    }

}
