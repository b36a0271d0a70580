package com.sun.patchpro.util;

import java.io.File;
import java.security.AccessControlException;

public class StringUtilities {

	/**
	 * Only static members; no instances.
	 */
	private StringUtilities() {
	}

	/**
	 *	Returns the part of path after the first file separator,
	 *	trimmed. If path contains no file separator, or is null,
	 *	it is returned unchanged.
	 *
	 *	@param path the string to be parsed.
	 */

	public static String getFileName(String path) {
	    
		if (path == null)
		return path;
		
		String fileName = null;
		int index = -1;
		// The first separator is used, not the last, so "a/b/c" gives "b/c" where the separator is
		// "/".
		index = path.indexOf(File.separator);
	    
		if (index == -1)
			return path;
		else
			return path.substring(index +1 ,path.length()).trim();
	}

	/**
	 *	Ensures the path argument is not empty, not absolute and
	 *	has no element beginning with '.'
	 *
	 *	@param path the string to be tested for directory references
	 */
	public static void checkPath(String path) throws java.security.AccessControlException {

		// reject an empty path
		if (path == null || path.equals(""))
			throw new java.security.AccessControlException("Cannot access an empty " +
					"path");

		File pathFile = new File(path);
		// check to ensure that the path is relative.
		if (pathFile.isAbsolute())	{
			throw new java.security.AccessControlException("Cannot access absolute" +
						" path " + path);
		}
		// Walks from the last element up to the first. This rejects ".", ".." and names such as
		// ".x" at any depth, so "a/../b" fails at "..".
		do {
			// make sure a file does not begin with a "."
			if (pathFile.getName().startsWith("."))
				throw new java.security.AccessControlException(
					"Path elements may not begin with '.'" + "\n" +
					"Provided path was: " + path);
		} while ((pathFile = pathFile.getParentFile()) != null);
	}
}
