/*
 * Exception subclass of PatchProException that adds four string constants named after the class;
 * its one constructor passes all four arguments unchanged to the superclass.
 */
package com.sun.patchpro.model;

/**
 * Thrown when there is a problem installing a patch.  
 */
public class PatchInstallException extends PatchProException {

    public final static String MESSAGE = "PatchInstallException.MESSAGE";
    public final static String REMEDY = "PatchInstallException.REMEDY";
    /**
     * SMPATCH_ names parallel MESSAGE and REMEDY but hold distinct values.
     */
    public final static String SMPATCH_MESSAGE = "PatchInstallException.SMPATCH_MESSAGE";
    public final static String SMPATCH_REMEDY = "PatchInstallException.SMPATCH_REMEDY";

    public PatchInstallException(String prefix, String id, String installedPatchVerString, int exitCode) {
        super(prefix, id, installedPatchVerString, exitCode);
    }

}
