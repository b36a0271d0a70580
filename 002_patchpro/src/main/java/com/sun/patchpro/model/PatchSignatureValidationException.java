package com.sun.patchpro.model;

/**
 * The Exception indicates that the signature of the patch credential file doesn't match
 * the patch credential file.
 *  
 */
public class PatchSignatureValidationException extends PatchProException {
    /**
     * MESSAGE/REMEDY and SMPATCH_MESSAGE/SMPATCH_REMEDY are separate key pairs, so each context
     * can report this failure with its own text.
     */
    public static final String MESSAGE = "PatchSignatureValidationException.MESSAGE";
    public static final String REMEDY = "PatchSignatureValidationException.REMEDY";
    public static final String SMPATCH_MESSAGE = "PatchSignatureValidationException.SMPATCH_MESSAGE";
    public static final String SMPATCH_REMEDY = "PatchSignatureValidationException.SMPATCH_REMEDY";
    /**
     * Arguments go to PatchProException unchanged and in the same order.
     */
    public PatchSignatureValidationException(String code, String message, String remedy, int exitCode) {
        super(code, message, remedy, exitCode);
    }
}
