/*
 * Serializable set of yes-or-no queries about what a host runs and contains, plus one method
 * reporting its memory size in megabytes.
 */
package com.sun.patchpro.host;

import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.PatchID;

import java.io.Serializable;

public interface ReluctantHost extends Serializable {

	boolean isOperatingSystem(String desiredOperatingSystem);

	boolean isOSRelease(String osRelease);

	boolean isPlatform(String desiredPlatform);

	boolean isArchitecture(String architecture);

	/**
	 * Both realization queries declare UnknownRealizationException and hasPatch declares
	 * NoSuchPatchException, which callers of those methods must allow for.
	 */
	boolean hasExactRealization(Realization realization) throws UnknownRealizationException;

	boolean hasRealization(Realization realization) throws UnknownRealizationException;

	boolean hasExactSoftwarePackage(SoftwarePackage softwarePackage);

	boolean hasSoftwarePackage(String softwarePackageName);

	boolean hasExactPatchID(PatchID patchID);

	boolean hasPatch(PatchID patchID) throws NoSuchPatchException;

	boolean hasDriver(String driverName);

	/**
	 * Returns the RAM size in megabytes.
	 * @return int
	 */
	public int getMemorySizeMegabytes();

}
