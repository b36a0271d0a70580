package com.sun.patchpro.database;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.model.DownloadPatchDBListener;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.util.Percentage;

import java.io.FileNotFoundException;

/**
 * PatchDBBuilder describes a type that can build a database of patches.
 */

public interface PatchDBBuilder {

    /**
     * buildDB builds a database of patches from the passed in database string.
     *
     * @param db a string denoting a database of patches
     * @return a PatchDB that encapsulates the database of patches
     * @exception DBBuilderFailedException Thrown if the method cannot create a PatchDB from the given database
     * @exception FileNotFoundException Thrown if the method cannot find the given database
     * @exception PatchProException Thrown if building the database fails
     */
    public PatchDB buildDB(String db) 
	throws DBBuilderFailedException, FileNotFoundException,
	PatchProException;

    /**
     * Convenience method that builds a database of patches targeted at the
     * given OS, version, and architecture.
     *
     * @param localhost a String of the local host
     * @param os a String of the targeted OS
     * @param version a String of the targeted OS version
     * @param architecture a String of the targeted architecture
     */
    public PatchDB buildDB(String localhost, String os, String version, String architecture) 
	throws DBBuilderFailedException, FileNotFoundException, PatchProException;

    /**
     * buildDB builds a database of patches targeted at the passed in host.
     *
     * @param rh a ReadOnlyHost that will be used to target the built DB to
     */
    public void buildDB(ReadOnlyHost rh) throws PatchProException;

    /**
     * This belongs to the builder; the buildDB overload taking a ReadOnlyHost returns nothing,
     * unlike the String overloads.
     */
    public Percentage percentComplete();

    /**
     * Listeners here are DownloadPatchDBListener, not the PatchDBBuilderListener declared in this
     * package.
     */
    public void addListener(DownloadPatchDBListener l);
  
    /**
     * Removal takes the same DownloadPatchDBListener type that addListener accepts.
     */
    public void removeListener(DownloadPatchDBListener l);

}
