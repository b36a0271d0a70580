/*
 * Exception subclass of PatchProException that adds four string constants and forwards every
 * constructor argument unchanged to the superclass.
 */
package com.sun.patchpro.model;

public class PatchIsRiskyException extends PatchProException {
    public final static String MESSAGE = "PatchIsRiskyException.MESSAGE";
    /**
     * INTERACTIVE_ names parallel MESSAGE and REMEDY with distinct values.
     */
    public final static String INTERACTIVE_MESSAGE = "PatchIsRiskyException.INTERACTIVE_MESSAGE";
    public final static String REMEDY = "PatchIsRiskyException.REMEDY";
    public final static String INTERACTIVE_REMEDY = "PatchIsRiskyException.INTERACTIVE_REMEDY";

    public PatchIsRiskyException(String prefix, String id, String installedPatchVerString, int exitCode) {
        super(prefix, id, installedPatchVerString, exitCode);
    }
}
