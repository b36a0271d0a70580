package com.sun.patchpro.model;

/**
 * An exception indicating that the sequester directory is not readable and/or writeable.
 *
 */


public class SequesterDirectoryAccessException extends PatchProException {
    /**
     * Constructor for a sequester directory access exception.
     *
     * @param PatchProMessageID The internal ID of this exception.
     * @param exceptionMessage  The text of the message explaining the problem.
     * @param remedyMessage     The text of the message suggesting a remedy.
     * @param exitCode          The exit code associated with this exception.
     */
    public SequesterDirectoryAccessException(String PatchProMessageID, String exceptionMessage, String remedyMessage, int exitCode) {
        // All four values go unchanged to PatchProException. This class adds only a distinct type
        // that callers can catch apart from other PatchPro exceptions.
        super(PatchProMessageID, exceptionMessage, remedyMessage, exitCode);
    }

    /**
     * The message describing the sequester directory access exception.
     */

    public static final String          MESSAGE = "SequesterDirectoryAccessException.MESSAGE";

    /**
     * The message providing remedial action to correct the sequester directory access exception.
     */

    public static final String          REMEDY = "SequesterDirectoryAccessException.REMEDY";
}
