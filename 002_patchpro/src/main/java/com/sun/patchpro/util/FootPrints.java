package com.sun.patchpro.util;

import java.io.File;

/**
 * Singleton that holds a patch file.
 */
public class FootPrints {

	/**
	 * Gets the singleton instance of FootPrints
	 * @return The singleton instance of FootPrints
	 */
	public synchronized static FootPrints getInstance() {
		// Created lazily under the class lock, so every caller shares one instance.
		if (footPrints == null) {
			footPrints = new FootPrints();
		}
		return footPrints;
	}

	/**
	 * Sets the patch file.
	 * @param patchFile The patch file
	 */
	public synchronized void setPatchFile(File patchFile) {
		this.footPrintFile = patchFile;
	}

	/**
	 * Gets the patch file.
	 * @return The patch file
	 */
	public synchronized File getPatchFile() {
		return footPrintFile;
	}

    	/**
    	 * Private constructor to enforce singleton
     	 *
     	 */
	private FootPrints() {};

	/**
	 * Null until setPatchFile is called.
	 */
	private File footPrintFile;
    	private static FootPrints footPrints;


}
