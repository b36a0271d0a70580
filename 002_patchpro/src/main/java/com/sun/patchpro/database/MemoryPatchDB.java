package com.sun.patchpro.database;

import com.sun.database.simpledatabase.DatabaseError;
import com.sun.database.simpledatabase.NoSuchDatabaseException;
import com.sun.database.simpledatabase.NoSuchObjectException;
import com.sun.database.simpledatabase.SimpleDatabase;
import com.sun.patchpro.host.NoSuchRealizationException;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.patch.MalformedPatchException;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchImpl;
import com.sun.patchpro.patch.PatchInfoImpl;
import com.sun.patchpro.patch.PatchProperties;

import java.io.Serializable;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/** This is a <code>PatchDB</code> which obtains its patches from
    a patchbase database and a realization database.*/
    
public class MemoryPatchDB implements PatchDB, Serializable
{
    /** Blank constructor. */
    public MemoryPatchDB() {}
    
    /** Constructor that takes the databases to use as arguments. */
    public MemoryPatchDB(SimpleDatabase patchBaseDB,
	    SimpleDatabase realizationDB) {
	    this.patchBaseDB = patchBaseDB;
	    this.realizationDB = realizationDB;
    }
    
    /** Constructor that takes the OS name, release and architecture
     * on which patches are to be qualified, plus the patchbase and
     * realization databases. */
    public MemoryPatchDB(String OSName, String OSRelease, String Architecture,
	    SimpleDatabase patchBaseDB,
	    SimpleDatabase realizationDB)
    {
	this.patchBaseDB = patchBaseDB;
	this.realizationDB = realizationDB;
	// A null OS name, release or architecture disables that filter in qualifyPatch.
	setTarget(OSName,OSRelease,Architecture);
    }

    /* Implements <code>PatchDB</code> method. */
    public void setTarget(String OSName, String OSRelease, String Architecture) {
	this.OSName = OSName;
	this.OSRelease = OSRelease;
	this.Architecture = Architecture;
    }

    /* Implements <code>PatchDB</code> method. */
    public void setDatabase(String databasePath) { }
    
    /* Implements <code>PatchDB</code> method. */
    public void openDatabase() throws NoSuchDatabaseException { }
    
    /* Implements <code>PatchDB</code> method. */
    public void closeDatabase() {
	    // Each database is closed in its own try, so a failure closing the first does not skip the
	    // second. A reference is cleared only after its close succeeds.
	    try {
            if (patchBaseDB != null) {
	            patchBaseDB.closeDatabase();
	            patchBaseDB = null;
            }
	    } catch (Throwable ignore) { }
	    try {
            if (realizationDB != null) {
	            realizationDB.closeDatabase();
	            realizationDB = null;
            }
	    } catch (Throwable ignore) { }
    }

    
    /** Implements <code>PatchDB</code> method. */
    public Enumeration getPatches(Realization realization) throws NoSuchPatchException
    {
	    Hashtable qualifiedPatches = new Hashtable();
        // Realization records are keyed as basename-version.
        String key =
              new String(realization.getBasename()+"-"+realization.getVersion());

        RealizationRecord re;
        try {
            re = (RealizationRecord)(realizationDB.findObject("realization",key));
        } catch (NoSuchObjectException e) {
            throw (new NoSuchPatchException("No patches for "+key+"."));
        } catch (NoSuchFieldException e) {
	        PatchProLog.getInstance().println(this, 3, e.getMessage());
	        throw (new NoSuchPatchException("Could not find Field."));
        } catch (Error e) {
	        // Errors are logged at level 2 and rethrown unchanged.
	        PatchProLog.getInstance().println(this, 2, e.getMessage());
	        throw e;
        }
	    
        // Loop through each patchbase and determine whether it is within our
        // qualifiers.
        StringTokenizer patches = new StringTokenizer(re.patchIDs);
        while (patches.hasMoreTokens())
            qualifyPatch(basicGetPatch(patches.nextToken(),true),qualifiedPatches);
        
	    // If the hastable wasn't filled, it means that no patches
	    // were found that corrected the realization.
	    if (qualifiedPatches.isEmpty())
	        throw (new NoSuchPatchException("No patches meet the criteria."));

        // Return the enumeration to the qualified patches.
        return qualifiedPatches.elements();
    }
    
    
    /** Implements <code>PatchDB</code> method. */
    public PatchImpl getPatch(PatchID patchID) throws NoSuchPatchException
    {
        // Get the raw (unconstructed) patchbase from the patchbaseDB.
        PatchBaseRecord raw = null;
	    String key = new String(patchID.getBasecode() + "-" +
				                patchID.getRevision());
	    // Here the exact revision is required, unlike getLatestPatch.
	    raw = basicGetPatch(key,false);
	    try {
	        return (constructPatchObject(raw));
        } catch (Exception e) {
	        PatchProLog.getInstance().println(this, 2,
				"MemoryPatchDB.getPatch: Unable to  construct patch, " +
				key + ". Error is " + e.getMessage() + ".");
	        throw new NoSuchPatchException("Could not construct patch from " +
				                           "patch ID.");
        }
    }
    
    /** Implements <code>PatchDB</code> method. */
    public PatchImpl getLatestPatch(PatchID patchID) throws NoSuchPatchException
    {
        // Get the raw (unconstructed) patchbase from the patchbaseDB.
        PatchBaseRecord raw = null;
	    String key = new String(patchID.getBasecode() + "-" +
				                patchID.getRevision());
	    // Here any revision equal to or later than the requested one is accepted, and the highest
	    // is used.
	    raw = basicGetPatch(key,true);
	    try {
	        return (constructPatchObject(raw));
        } catch (Exception e) {
	        PatchProLog.getInstance().println(this, 2,
				"MemoryPatchDB.getLatestPatch: Unable to  construct patch, " +
				key + ". Error is " + e.getMessage() + ".");
	        throw new NoSuchPatchException("Could not construct patch from " +
				                           "patch ID.");
        }
    }

    /* Tests if patchbase matches target, adds patch object
       to Hashtable of qualifiedPatches if it does.
       If there already is a patchbase with the same base code, the
       existing one is kept. */
    private void qualifyPatch(PatchBaseRecord patchbase, Hashtable qualifiedPatches) {
	    // If we already have one of the patches in our list of
	    // qualified patches, go with it
	    if (qualifiedPatches.containsKey(patchbase.patchBaseCode))
	        return;

        // Check if the target matches.
        // Doesn't test constraints.  Clients should do this after
        // getting the Patch object.  That way, once a match has failed, we
        // don't make the expensive constructPatchObject call.
 
	    // Target Operating System
	    if ((OSName != null) && (patchbase.targetOS.compareTo(OSName) != 0))
	        return;
    	
	    // Target Release
	    if (OSRelease != null) {
	        boolean match = false;
	        // targetRelease holds whitespace-separated releases. A patch matches if any token
	        // equals OSRelease exactly.
	        StringTokenizer tkns = new StringTokenizer(patchbase.targetRelease);

	        while (tkns.hasMoreTokens()) {
		        if (tkns.nextToken().compareTo(OSRelease) == 0) {
		            match = true;
		            break;
		        }
	        }
	        if (!match) return;
	    }
    	
	    // Target Architecture
	    if (Architecture != null &&
	        patchbase.targetArchitecture.indexOf(Architecture) == -1) return;

	    // Construct patch.
	    try {
	        Patch newPatch = constructPatchObject(patchbase);
	        qualifiedPatches.put(newPatch.getPatchID().getBasecode(), newPatch);
	    }
	    catch (MalformedPatchException e) {
            // A malformed patch is logged and left out; qualification continues with the next one.
            PatchProLog.getInstance().println(this, 2, 
				"MemoryPatchDB.qualifyPatch: Unable to construct a patch object from, " +
				patchbase.patchBaseCode + "-" + patchbase.patchVersion + ".");
	    }
    }

    /* Construct Patch */
    private PatchImpl constructPatchObject(PatchBaseRecord raw) throws MalformedPatchException
    {
        PatchID id =
            new PatchID(raw.patchBaseCode + "-" + raw.patchVersion);
        PatchInfoImpl info = new PatchInfoImpl();
        info.setSynopsis(raw.synopsis);
            
        info.setArchitecture(raw.targetArchitecture);
        info.setOS(raw.targetOS);
        info.setRelease(raw.targetRelease);
            
        info.setType(raw.type);
        StringTokenizer correctTokens = new StringTokenizer(raw.corrects);
        while (correctTokens.hasMoreElements()) {
            // Realizations that the patch corrects.
            String realz = (String)(correctTokens.nextElement());
	        try { info.addRealization(new Realization(realz)); }
	        catch (NoSuchRealizationException e) {
                // An invalid realization is logged and skipped, and the patch is still built.
                PatchProLog.getInstance().println(this, 2, 
                    "MemoryPatchDB.constructPatchObject: Ignoring invalid realization, " + 
                    realz + ", in patch " + id.getPatchID() + ".");
	        }
        }
        info.setObsolesces(raw.obsolesces);
        info.setRequires(raw.requires);
        info.setConstraint(raw.constraint);
        info.setIncompat(raw.incompatibleWith);
        info.setPrefers(raw.prefers);
            
        info.setProperties(new PatchProperties(raw.properties));    
        // A null or empty obsolescedBy is left unset.
        if (raw.obsolescedBy != null && raw.obsolescedBy.compareTo("") != 0) {
            try {
                info.setObsolescedBy(new PatchID(raw.obsolescedBy));
            } catch (MalformedPatchException e) {
                // A malformed obsolescedBy is left unset.
            }
        }
        info.setSize(raw.size);
        info.setReleaseDate(raw.releaseDate);
        info.setEntitlementList(raw.entitlementList);
	
	    return (new PatchImpl(info,id));
    }   

    
    /*
     *  Returns an unconstructed patch (patchbase object).
     *  If latest is true, it selects the highest version of the
     *  patch that is equal to or later than the requested one;
     *  otherwise the exact version is required.
     */
    private PatchBaseRecord basicGetPatch(String patchname, boolean latest)
        throws NoSuchPatchException
    {
        // patchname must contain "-". The split is at the first one, so "103-05" gives base code
        // "103" and version "05". Without a "-", substring throws StringIndexOutOfBoundsException.
        // A non-numeric version throws NumberFormatException.
        String patchBaseCode = getPatchBaseCode(patchname);
        String patchVersion = getPatchVersion(patchname);
        PatchBaseRecord patchbase = null;
        int maxPatchVersion = new Integer(patchVersion).intValue();
        int currentPatchVersion = 0;
        Enumeration records;

        try {
            records = patchBaseDB.findList("patchBaseCode",patchBaseCode);
        } catch (NoSuchObjectException e) {
            throw (new NoSuchPatchException("No patch matches the base code "+
				patchBaseCode+"."));
        } catch (NoSuchFieldException e) {
            // A missing patchBaseCode field is raised as a DatabaseError rather than a
            // NoSuchPatchException.
            throw (new DatabaseError(e, "MemoryPatchDB.basicGetPatch: patchBaseCode is apparently not a valid field!!!"));
        }

        while (records.hasMoreElements()) {
            PatchBaseRecord candidate;
            try {
                candidate = 
                    (PatchBaseRecord)(patchBaseDB.getObject((Integer)(records.nextElement())));
            } catch (NoSuchObjectException e) {
                // The stack trace is printed, and the lookup then fails as a missing patch.
                e.printStackTrace();
                throw (new NoSuchPatchException(e.getMessage()));
            }
            // In latest mode, versions are compared as integers, and a tie replaces the earlier
            // candidate. For a request of 103-05 with records 04, 05 and 07, revision 07 is
            // returned.
            if (latest) {
                currentPatchVersion = new Integer(candidate.patchVersion).intValue();
                if (currentPatchVersion >= maxPatchVersion) {
                    patchbase = candidate;
		            maxPatchVersion = currentPatchVersion;
                }
            } else {
                // In exact mode, versions are compared as strings, so "5" does not match a
                // requested "05".
                if (candidate.patchVersion.compareTo(patchVersion) == 0) {
                    patchbase = candidate;
                    break;
                }
            }
	    }
	
        if (patchbase == null) {
            if (latest) {
                throw (new NoSuchPatchException("No patch version equal to or later than "+
                    patchname+"."));
            } else {
                throw (new NoSuchPatchException("No patch matching "+
                    patchname+"."));
            }
	    }
	    // Return the patchbase.
        return (patchbase);
    }

    private String getPatchBaseCode(String patchName) {
	    // This is everything before the first "-".
	    return (patchName.substring(0,patchName.indexOf("-")));
    }

    private String getPatchVersion(String patchName) {
	    // This is everything after the first "-".
	    return (patchName.substring(patchName.indexOf("-") + 1));
    }


    private String OSName = null;
    private String OSRelease = null;
    private String Architecture = null;
    private URL patchbaseUrl;
    private URL realizationUrl;
    private SimpleDatabase patchBaseDB;
    private SimpleDatabase realizationDB;
}
