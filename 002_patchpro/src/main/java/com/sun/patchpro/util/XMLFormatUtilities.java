/*
 * Builds XML indentation by slicing four spaces per level from a fixed blank string.
 */
package com.sun.patchpro.util;

public class XMLFormatUtilities {

    public static String indent(int level) {
	return SPACES.substring(0, level * TABWIDTH);
    }

    private static final int TABWIDTH = 4;
    private static final String SPACES = 
    "                                                                              ";

}
