/*
 * Wraps the JDK's basic Base64 encoder, which writes no line breaks or whitespace.
 */
package com.sun.patchpro.util;

/**
 * Base64 encoding of header values, on one line.
 */
public class Base64 {

    /**
     * Encodes the bytes without line breaks.
     */
    public String encodePart(byte[] data) {
	return java.util.Base64.getEncoder().encodeToString(data);
    }
}
