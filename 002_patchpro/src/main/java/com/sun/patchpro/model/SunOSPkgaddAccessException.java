package com.sun.patchpro.model;

/**
 * Carries problem and remedy text, a date stamp and an exit value, all passed unchanged to
 * PatchProException.
 */
public
class SunOSPkgaddAccessException
    extends PatchProException
{
    public SunOSPkgaddAccessException(String message, String remedy,
				     String dateStamp, int exitValue)
    {
	super(message, remedy, dateStamp, exitValue);
    }

    // Message catalog key of the problem text.
    public final static String MESSAGE =
        "SunOSPkgaddAccessException.MESSAGE";

    // Message catalog key of the remedy text.
    public final static String REMEDY =
        "SunOSPkgaddAccessException.REMEDY";
}
