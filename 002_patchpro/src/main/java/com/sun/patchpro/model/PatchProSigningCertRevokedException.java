package com.sun.patchpro.model;

/**
 * The exception indicates that a certificate in the signing chain has been revoked.
 * 
 */

public class PatchProSigningCertRevokedException extends PatchProException {
	/**
	 * Key strings for the message and remedy text, not the text itself. Both constructors pass
	 * their arguments to PatchProException in the same order.
	 */
	public static final String MESSAGE = "PatchProSigningCertRevokedException.MESSAGE";
	public static final String REMEDY = "PatchProSigningCertRevokedException.REMEDY";
    public PatchProSigningCertRevokedException(String s, String s1, String s2, int i) {
        super(s, s1, s2, i);
    }
    public PatchProSigningCertRevokedException(String s, String s1, String s2, int i, Throwable throwable) {
        super(s, s1, s2, i, throwable);
    }
}
