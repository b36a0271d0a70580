/*
 * Runtime exception subclass with message and remedy name constants; its constructors forward
 * their arguments unchanged to PatchProRuntimeException.
 */
package com.sun.patchpro.model;

public class PatchProInstantiationException extends PatchProRuntimeException {

    public final static String MESSAGE = "PatchProInstantiationException.MESSAGE";

    public final static String REMEDY = "PatchProInstantiationException.REMEDY";


    public PatchProInstantiationException(String prefix, String id, String installedPatchVerString, int exitCode) {
	super(prefix, id, installedPatchVerString, exitCode);
    }

    /**
     * Adds a cause Throwable, handed to the superclass along with the other four arguments.
     */
    public PatchProInstantiationException(String prefix, String id, String installedPatchVerString, int exitCode, Throwable cause) {
	super(prefix, id, installedPatchVerString, exitCode, cause);
    }
}
