package com.sun.patchpro.host;

import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.patch.PatchListImpl;

import java.io.PrintWriter;
import java.util.Enumeration;

/**
 * The read-only host lets a client retrieve information regarding a host
 * system without modifying it.
 *
 */

public interface ReadOnlyHost extends ReluctantHost {

	/**
	 * Read-only view. It inherits all ReluctantHost queries and adds getters for identity,
	 * packages, patches, associates and hardware.
	 */
	public String getPatchRev(String patchID);

	public String getLatestPatchRev(String patchID);

	public Enumeration getAllRealizations();

	public Enumeration getRealizations();

	/**
	 * Looks up a realization by basename only, without a version.
	 */
	public Realization getRealizationByName(String basename);

	public String getType();

	public boolean isAddress(String hostname);

	public String getAddress();

	public boolean hasAssociates();

	public boolean hasAssociateByAddress(String targetAddress);

	public String getOperatingSystem();

	public String getOSRelease();

	public String getPlatform();

	public String getArchitecture();

	/**
	Retrieves software packages installed on the host
	@return an Enumeration of the Host's installed software packages
	*/
	public Enumeration getSoftwarePackages();

	public String getSoftwarePackageRev(String softwarePackageName);

	/**
	 * Returns a boolean for true or false if the patchID argument
	 * is on the host
	 */
	public boolean hasPatchID(String patchID);

	 /**
	 @return an Enumeration of the applied patch identifiers on the host
	*/
	public Enumeration getAppliedPatches();

	/**
	@return the details of the patches applied on the host
	*/
	public PatchListImpl getPatchesDtl();

	public boolean isAssociate();

	public SessionData getSessionData();

	public int getAssociateCount();

	public Enumeration getAssociates();

	/**
	 * Unlike the other getters, this lookup throws the checked PatchProException.
	 */
	public Host getAssociateByAddress(String ipAddress) throws PatchProException;

	/**
	 * These overloads differ only by an optional session count and an optional PrintWriter
	 * destination.
	 */
	public String getXMLPatchListSet(int n);

	public void printXMLPatchListSet(int n);

	public void printXMLPatchListSet(int n, PrintWriter pw);

	public String getXMLPatchListSet(int n, int sessCnt);

	public void printXMLPatchListSet(int n, int sessCnt);

	public void printXMLPatchListSet(int n, int sessCnt, PrintWriter pw);

	public String getHostName();


	/**
	 * Returns all of the hardware components for the host
	 * @return an Enumeration of HardwareComponents objects
	 */
	public Enumeration getHardwareComponents();

	public boolean hasExactHardwareComponent(String vendor, String product);
}
