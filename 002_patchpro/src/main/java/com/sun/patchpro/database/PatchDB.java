package com.sun.patchpro.database;

import com.sun.database.simpledatabase.NoSuchDatabaseException;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchImpl;

import java.rmi.Remote;
import java.util.Enumeration;

/**
 * A PatchDB is a database that can store many PatchImpls.
 */

public interface PatchDB extends Remote {

    /**
     * setDatabase sets the location of the database that the Patch
     * database implementation works on.
     *
     * @param database a URL string refering to a database
     *
     */
    public void setDatabase(String database);

    /**
     * openDatabase opens the database.
     */
    public void openDatabase() throws NoSuchDatabaseException;

    /**
     * closeDatabase closes the database.
     */
    public void closeDatabase() throws Throwable;

    /**
     * getPatches gets all those patches relevent to the given realization that
     * conform to the targeted OS, Version, and Architecture.
     *
     * @param realization the realization of interest
     * @return an Enumeration of PatchImpl's
     * @exception NoSuchPatchException Thrown if unable to find a patch that conforms to the targeted OS, Arch, and Version
     */
    public Enumeration getPatches(Realization realization)
	throws NoSuchPatchException;

    /**
     * getPatch retrieves that patch matching the passed in id.
     *
     * @param id a PatchID of a patch
     * @return an PatchImpl of the requested patch ID
     * @exception NoSuchPatchException throw if the patch ID does not exist in the db
     */
    public PatchImpl getPatch(PatchID id)
	throws NoSuchPatchException;

    /**
     * getLatestPatch retrieves that version of the patch matching the base code
     * of the passed in id that's most current.
     *
     * @param id a PatchID of a patch
     * @return a PatchImpl of the latest patch matching the base code of the patch ID
     * @exception NoSuchPatchException throw if the patch ID does not exist in the db
     */
    public PatchImpl getLatestPatch(PatchID id) throws NoSuchPatchException;    

}
