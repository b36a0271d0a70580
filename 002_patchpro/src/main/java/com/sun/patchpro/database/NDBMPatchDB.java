package com.sun.patchpro.database;

import com.sun.database.simpleadapter.ndbm.NDBMAdapter;
import com.sun.database.simpledatabase.DatabaseError;
import com.sun.database.simpledatabase.NoSuchDatabaseException;
import com.sun.database.simpledatabase.NoSuchObjectException;
import com.sun.database.simpledatabase.SimpleDatabase;
import com.sun.patchpro.host.NoSuchRealizationException;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.patch.MalformedPatchException;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchImpl;
import com.sun.patchpro.patch.PatchInfoImpl;
import com.sun.patchpro.patch.PatchProperties;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class implements the PatchDB interface using NDBM for the underlying DB.
 * 
 * @see PatchDB
 */

public class NDBMPatchDB implements PatchDB {

    public NDBMPatchDB() {
    }

    /**
     * Opens the database pointed at by the URL argument.  The path of the URL
     * is used to locate the patchbase and realization files.  Sets the target to
     * be <null,null,null>
     *
     * @param database An URL refering to the location of interests
     * @exception NoSuchDatabaseException Thrown if the database could not be found
     *
     */
    public NDBMPatchDB(URL database) throws MalformedURLException, NoSuchDatabaseException {
        // The URLs must be derived before openDatabases runs, because it opens whatever
        // patchbaseUrl and realizationUrl hold. The target stays null here, so no filtering is
        // applied.
        setDatabase(database);
        openDatabases();
    }

    /**
     * Opens the database pointed at by the URL argument.  The path of the URL
     * is used to locate the patchbase and realization files.  Sets the target to
     * be what's passed in.
     *
     * @param os A String of the OS this DB will be used to query -- Solaris,...
     * @param release A String of the OS release this DB will be used to query -- 2.6, 7,...
     * @param arch A String of the Architecture this DB will be used to query -- sparc,...
     * @param database An URL refering to the location of interests
     * @exception NoSuchDatabaseException Thrown if the database could not be found
     *
     */
    public NDBMPatchDB(String os, String release, String arch, URL database)
    throws MalformedURLException, NoSuchDatabaseException {
        // setTarget runs last, so a failed open throws before any target is recorded.
        setDatabase(database);
        openDatabases();
        setTarget(os, release, arch);
    }

    /**
     * setTarget sets the OS, OS version, and architecture that this DB will be
     * queried to provide patches for.  A null value disables filtering on
     * that attribute.
     *
     * @param os the OS we're targeting -- Solaris
     * @param release the OS version we're targeting -- 2.6
     * @param arch the Arch of the OS we're targeting -- sparc
     */
    public void setTarget(String os, String release, String arch) {
        // A null value turns off that filter. Non-null values must match the record exactly,
        // including case, because the checks use compareTo.
        OSName = os;
        OSRelease = release;
        Architecture = arch;
    }

    /**
     * setDatabase sets the DB that method calls will be passed along to.
     *
     * @param database a URL refering to a patchset
     * @exception MalformedURLException Thrown if the derived database URLs are malformed
     */
    public void setDatabase(URL database) throws MalformedURLException {
        // Only the file part of the argument is kept, and the result is always a file: URL. For
        // example, file:/opt/db gives file:/opt/db/patchbase and file:/opt/db/realization.
        patchbaseUrl    = new URL("file:" + database.getFile() + "/patchbase");
        realizationUrl  = new URL("file:" + database.getFile() + "/realization");        
    } 


    /**
     * setDatabase is a convenience routine taking the location of the patchset
     * as a URL string.  Throws an Error if the string is not a valid URL.
     *
     * @param path a String of the URL of the patchset
     */
    public void setDatabase(String path) {
        // Any failure becomes an Error and the original exception is dropped. This only derives
        // the URLs; it does not open anything.
        try {
            setDatabase(new URL(path));
        } catch (Exception e) { throw new Error("Bad URL.  Unable to connect to DB."); }
    }

    /**
     * openDatabases attempts to open both SimpleDatabase's of interest for this object.
     * If there is a failure, it calls the method closeDatabase() to close any
     * open Simple databases, then rethrows the catch'ed exception.
     *
     * @exception NoSuchDatabaseException Thrown if either NDBM database could not be opened
     */
    public void openDatabases() throws NoSuchDatabaseException {
        // Both handles are cleared first, so that on failure closeDatabase sees only what this
        // call managed to open.
        patchBaseDB 	    = null;
	realizationDB	= null;

        try {
            // The patchbase is opened first. If the realization open fails, the catch closes the
            // patchbase handle again.
            patchBaseDB	    = new NDBMAdapter(patchbaseUrl);
            realizationDB   = new NDBMAdapter(realizationUrl);            
        } catch (com.sun.database.simpledatabase.NoSuchDatabaseException e) {
            PatchProLog.getInstance().println(this, 2, e.getMessage());
            closeDatabase();
            throw e;
        } catch (Error e) {
            closeDatabase();
            PatchProLog.getInstance().println(this, 2, e.getMessage());
            throw e;
        }
    }

    /**
     * openDatabase simply calls openDatabases().
     *
     * @exception NoSuchDatabaseException Thrown if either NDBM database could not be opened
     */
    public void openDatabase() throws NoSuchDatabaseException {
        openDatabases();
    }

    /**
     * closeDatabase closes the database.
     */
    public void closeDatabase() {
        // Each close has its own try, so a failure on the first still lets the second close. All
        // failures are swallowed, and a field is cleared only when its close returns normally.
        try {
            if (patchBaseDB != null) {
                patchBaseDB.closeDatabase();
                patchBaseDB = null;
            }
        } catch (Throwable ignore) {}

        try {
            if (realizationDB != null) {
                realizationDB.closeDatabase();
                realizationDB = null;
            }
        } catch (Throwable ignore) {}
    }

    /**
     * getPatches gets all those patches relevent to the given realization that
     * conform to the target OS, Architecture, and Version -- if set.
     *
     * @param realization the realization of interest
     * @return an Enumeration of PatchImpl's
     * @exception NoSuchPatchException Thrown if unable to find a patch that conforms to the targeted OS, Arch, and Version
     */
    public Enumeration getPatches(Realization realization) throws NoSuchPatchException {
	// The table is keyed by patch base code, so at most one revision per base code is returned.
	Hashtable patchTable		= new Hashtable();

	// This key must match the realization field stored in RealizationRecord.
	String  aKey			= new String(realization.getBasename() + "-" +
                                                     realization.getVersion());

	RealizationRecord rr		= null;
	try {
	    rr = (RealizationRecord)realizationDB.findObject("realization",
                                                             aKey);
	} catch (com.sun.database.simpledatabase.NoSuchObjectException e) {
            PatchProLog.getInstance().println(this, 3, e.getMessage() + " Indicating no patches for " + aKey + ".");
	    throw new NoSuchPatchException("No patches for " + aKey + ".");
	} catch (java.lang.NoSuchFieldException e) {
            PatchProLog.getInstance().println(this, 3, e.getMessage());
	    throw new NoSuchPatchException("Could not find Field.");
	} catch (Error e) {
            PatchProLog.getInstance().println(this, 2, e.getMessage());
	    throw e;
	}

	/**
         * we now have the patch IDs, get the patch object(s), qualify 'em, and add
         * 'em to the table of things to return.
         */
	StringTokenizer st = new StringTokenizer(rr.patchIDs);
        while(st.hasMoreTokens()) {	    
            String patchID = st.nextToken();
            try {
                // Each listed ID resolves to its newest revision at or above the listed one. If
                // 123456-01 and 123456-03 are listed and 05 exists, both give 05 and the second is
                // then skipped. An unknown ID is logged and skipped, and the other IDs are still
                // processed.
                PatchBaseRecord pbr = basicGetPatch(patchID, true);
                qualifyPatch(pbr, patchTable);
            } catch (MalformedPatchException e) {
                PatchProLog.getInstance().println(this, 2, e.getMessage());
            } catch (NoSuchPatchException e) {
                PatchProLog.getInstance().println(this, 2, e.getMessage());
            }
        }

        /**
         * finished up all the patches -- is there anything in the table?
         */
        if (patchTable.isEmpty())
            throw new NoSuchPatchException("No patches meet the criteria.");

        // The order follows the Hashtable, not the order of the IDs in the record.
        return(patchTable.elements());
    }

    /**
     * getPatch retrieves that patch matching the passed in id.
     *
     * @param id a PatchID of a patch
     * @return a PatchImpl of the requested patch ID
     * @exception NoSuchPatchException throw if the patch ID does not exist in the db
     */
    public PatchImpl getPatch(PatchID id) throws NoSuchPatchException {
	PatchBaseRecord pbr		= null;

	String  aKey			= new String(id.getBasecode() + "-" +
                                                     id.getRevision());
	try {
	    // false requires the exact revision string, so 02 and 2 are different here.
	    pbr = basicGetPatch(aKey, false);
        } catch (Exception e) {
            PatchProLog.getInstance().println(this, 2, "NDBMPatchDB.getPatch: Unable to"
                                              + "  construct patch, " + aKey
                                              + ". Error is " + e.getMessage() +
                                              ".");
            throw new NoSuchPatchException("Could not construct patch from patch ID.");
        }

        try {
            return(constructPatchObject(pbr));
        } catch (Exception e) {
            PatchProLog.getInstance().println(this, 2, "NDBMPatchDB.getPatch: Unable to"
                                              + "  construct patch, " + aKey
                                              + ". Error is " + e.getMessage() +
                                              ".");
            throw new NoSuchPatchException("Could not construct patch from patch ID.");
        }
    }
    
    /**
     * getLatestPatch retrieves that version of the patch matching the base code
     * of the passed in id that's most current.
     *
     * @param id a PatchID of a patch
     * @return a PatchImpl of the latest patch matching the base code of the patch ID
     * @exception NoSuchPatchException throw if the patch ID does not exist in the db
     */
    public PatchImpl getLatestPatch(PatchID id) throws NoSuchPatchException {
	PatchBaseRecord pbr		= null;

	String  aKey			= new String(id.getBasecode() + "-" +
                                                     id.getRevision());
	try {
	    // true returns the highest revision at or above the requested one. If only older revisions
	    // exist, the lookup fails.
	    pbr = basicGetPatch(aKey, true);
        } catch (Exception e) {
            PatchProLog.getInstance().println(this, 2, "NDBMPatchDB.getLatestPatch: Unable to"
                                              + "  construct patch, " + aKey
                                              + ". Error is " + e.getMessage() +
                                              ".");
            throw new NoSuchPatchException("Could not construct patch from patch ID.");
        }

        try {
            return(constructPatchObject(pbr));
        } catch (Exception e) {
            PatchProLog.getInstance().println(this, 2, "NDBMPatchDB.getLatestPatch: Unable to"
                                              + "  construct patch, " + aKey
                                              + ". Error is " + e.getMessage() +
                                              ".");
            throw new NoSuchPatchException("Could not construct patch from patch ID.");
        }
    }    

    // PRIVATE METHODS

    /**
     * qualifyPatch is passed a patch record and a table in which to add it if
     * it matches the targeted OS, OS version, and architecture.  If everything
     * is successful, the
     * patchbase's unique code is made the key, to eliminate multiple versions
     * of the same patch.
     */
    private void qualifyPatch(PatchBaseRecord pbr, Hashtable pt) throws NoSuchPatchException {

        // if the patch is already in the table, don't bother with this logic!
        if (!pt.containsKey(pbr.patchBaseCode)) {
            // Once a base code is in the table, later records for it return at once, so the first
            // qualifying revision is kept.
            if (OSName != null) {
                if (pbr.targetOS.compareTo(OSName) != 0)
                    return;
            }

            // targetRelease is a whitespace-separated list, and any one token may match. For
            // example, "2.6 7 8" qualifies for the target 7.
            if (OSRelease != null) {
                boolean foundRelease = false;
                StringTokenizer st = new StringTokenizer(pbr.targetRelease);
                while(st.hasMoreTokens()) {
                    String release = st.nextToken();
                    if (release.compareTo(OSRelease) == 0) {
                        foundRelease = true;
                        break;
                    }
                }
                if (!foundRelease)
                    return;
            }

            if (Architecture != null) {
                if (pbr.targetArchitecture.compareTo(Architecture) != 0)
                    return;
            }

            // add it to the table
            try {
                // A construction failure is logged and the patch is left out; it is never thrown
                // to the caller.
                PatchImpl pi = null;
                pi = constructPatchObject(pbr);
                pt.put(pbr.patchBaseCode, pi);
            } catch (Exception e) {
                PatchProLog.getInstance().println(this, 2, "NDBMPatchDB.qualifyPatch: "
                                                  + "Unable to construct a patch object from, "
                                                  + pbr.patchBaseCode + "-" +
                                                  pbr.patchVersion +
                                                  ".");
            }
        }
    }

    /**
     * constructPatchObject constructs a PatchImpl from a patch base record.
     */
    private PatchImpl constructPatchObject(PatchBaseRecord pbr)
    throws MalformedPatchException {
        String  temp 	    = new String("unknown");
        // The ID is rebuilt from the record, for example 123456 and 02 give 123456-02.
        PatchID id          = new PatchID(pbr.patchBaseCode + "-" +
                                          pbr.patchVersion);
        PatchInfoImpl pi    = new PatchInfoImpl();
       	pi.setSynopsis(pbr.synopsis);
        pi.setArchitecture(pbr.targetArchitecture);
        pi.setOS(pbr.targetOS);
        pi.setRelease(pbr.targetRelease);
        pi.setReleaseDate(pbr.releaseDate);
        pi.setSize(pbr.size);
        pi.setType(pbr.type);

        /**
         * now the back-n-forth's -- corrects
         */
        StringTokenizer st = new StringTokenizer(pbr.corrects);
        while (st.hasMoreElements()) {
            temp = (String)st.nextElement();
            try {
                pi.addRealization(new Realization(temp));
            } catch (NoSuchRealizationException e) {
                PatchProLog.getInstance().println(this, 2, "NDBMPatchDB.constructPatchObject: "
                                                  + "Ignoring invalid realization, "
                                                  + temp + ", in patch "
                                                  + id.getPatchID() + ".");
            }
        }

        pi.setObsolesces(pbr.obsolesces);

        pi.setRequires(pbr.requires);

        pi.setIncompat(pbr.incompatibleWith);

        pi.setPrefers(pbr.prefers);

        PatchProperties pp = new PatchProperties(pbr.properties);
        pi.setProperties(pp);

        // A null or empty obsolescedBy leaves the field unset, and a malformed one is ignored
        // silently.
        if ((pbr.obsolescedBy != null) &&
            (pbr.obsolescedBy.compareTo("") != 0)) {
            try {
                PatchID pi2 = new PatchID(pbr.obsolescedBy);
                pi.setObsolescedBy(pi2);
            } catch (MalformedPatchException e) {}
        }
        
	    pi.setSize(pbr.size);
        pi.setReleaseDate(pbr.releaseDate);            
                
        /**
         * wrap it up as a PatchImpl
         */
        return(new PatchImpl(pi, id));    
    }
    
    /**
     * basicGetPatch does the hard work of retrieving a patch from the patch
     * data based using the passed in base code and version.
     */
    private PatchBaseRecord basicGetPatch(String aKey, boolean shouldGetLatest)
    throws MalformedPatchException, NoSuchPatchException {
        PatchBaseRecord pbr 	    = null;
        // The key is split at its first '-'. For example, 123456-02 gives base code 123456 and
        // version 02.
        String basecode     	    = getPatchBaseCode(aKey);
        String ver 		            = getPatchVersion(aKey);

	int latestVer 		        = 0;
        int tempVer  		        = 0;
        // The version is parsed as a decimal int, so 02 becomes 2. A non-numeric version throws
        // NumberFormatException, which is not declared.
        int patchVer 		        = new Integer(ver).intValue();
	Enumeration pe			    = null;

	try {
            // findList yields Integer record indexes for every stored revision of this base code.
            pe = patchBaseDB.findList("patchBaseCode", basecode);
	} catch (com.sun.database.simpledatabase.NoSuchObjectException e) {
	    throw new NoSuchPatchException("No patch matches the base code "
                                           + basecode + ".");
	} catch (java.lang.NoSuchFieldException e) {
	    throw new DatabaseError(e, "NDBMPatchDB.basicGetPatch: patchBaseCode"
                                    + " is apparently not a valid field!!!");
	}

        while (pe.hasMoreElements()) {
            PatchBaseRecord tempPBR = null;
	    try {
		tempPBR = (PatchBaseRecord)patchBaseDB.
                    getObject((Integer)pe.nextElement());
	    } catch (com.sun.database.simpledatabase.NoSuchObjectException e) {
		throw new NoSuchPatchException(e.getMessage());
	    }
	    if (shouldGetLatest) {
	    	// Revisions are compared as numbers. latestVer starts at 0, so revision 0 is never
	    	// chosen, and on a tie the first record seen wins. Asking for 02 with 01, 03 and 05
	    	// stored gives 05.
	    	tempVer = new Integer(tempPBR.patchVersion).intValue();
                if ((tempVer >= patchVer) && (latestVer < tempVer)) {
                    pbr = tempPBR;
		    latestVer = tempVer;
                }
	    } else {
		// Revisions are compared as exact strings, and the first match ends the search.
		if (tempPBR.patchVersion.compareTo(ver) == 0) {
		    pbr = tempPBR;
		    break;
		}
	    }
        }
        if (pbr == null) {
            if (shouldGetLatest)
                throw new NoSuchPatchException("No patch version equal to or " +
                                               "later than " + aKey + ".");
            else
                throw new NoSuchPatchException("No patch matching " + aKey +
                                               ".");
	}
        return(pbr);
    }

    /**
     * getPatchBaseCode -- return the base code portion of a patch
     * ID
     */
    private String  getPatchBaseCode(String patchID) {
        // With no '-' in the ID, indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        return(patchID.substring(0, patchID.indexOf("-")));
    }

    /**
     * getPatchVersion -- return the Version portion of a Patch ID
     */
    private String getPatchVersion(String patchID) {
        // With no '-' in the ID, this returns the whole string.
        return(patchID.substring(patchID.indexOf("-")+1));
    }

    // DATA MEMBERS -- PRIVATE

    // used to target a selected OS, version, arch
    private String OSName   	    = null;
    private String OSRelease        = null;
    private String Architecture     = null;

    private URL    patchbaseUrl;
    private URL    realizationUrl;

    /**
     * These are null until openDatabases succeeds and again after closeDatabase.
     */
    private SimpleDatabase patchBaseDB;
    private SimpleDatabase realizationDB;        

    static final long serialVersionUID = 885356157898626732L;
}
