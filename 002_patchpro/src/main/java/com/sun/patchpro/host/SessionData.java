/*
 * Keeps one host's patch session state: a set of patch status lists selected by integer keys, the
 * errors collected along the way, and the properties, database builder and interpreter that the
 * session works with. Callers fill the lists through the per-list add methods or addToPatchList,
 * and read them through the getters or getPatchList, which also builds union lists on demand.
 * Lists other than the required list are created on their first add, and while a list is still
 * null its getter hands back a new empty list. The transient members are rebuilt by readObject in
 * a fixed order, and the three clear methods reset the download, install and error state
 * separately.
 */
package com.sun.patchpro.host;

import com.sun.patchpro.database.PatchDB;
import com.sun.patchpro.database.PatchDBBuilder;
import com.sun.patchpro.interpreter.HostSpecificInterpreter;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.Messagable;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.IPatch;
import com.sun.patchpro.patch.MalformedPatchException;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchImpl;
import com.sun.patchpro.patch.PatchInfoImpl;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.patch.PatchListImpl;
import com.sun.patchpro.patch.PatchProperties;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Vector;

/**
 * Aggregates interaction-sensitive data for the current session. 
 * Once persisted, it can be rediscovered for file operations, restoration, etc.
 * 
 */
public class SessionData implements Serializable, Messagable
{
	// Constants for referring to the lists...
	public static final int PATCHES_NONE = 0, PATCHES_REQUIRED = 1, 
		PATCHES_CORRUPT_ON_DOWNLOAD = 2, PATCHES_UNAVAILABLE = 3;
	public static final int PATCHES_ALREADY_PRESENT = 4;
	public static final int PATCHES_DOWNLOADED = 5, PATCHES_CORRUPT_ON_INSTALL = 6;
	public static final int PATCHES_WITH_BAD_PROPERTIES = 7;
	public static final int PATCHES_FAILING_INSTALL = 8, PATCHES_INSTALLED = 9;
	public static final int PATCHES_SEQUESTERED = 10, PATCHES_DEFERRED = 11;
	// Fabricated lists (for information purposes)
	public static final int PATCHES_NOT_DOWNLOADED = 12;
	public static final int PATCHES_ACQUIRED = 13;
	public static final int PATCHES_NOT_INSTALLED = 14;
	public static final int PATCHES_ADDRESSED_IN_DOWNLOAD = 15;
	public static final int PATCHES_ADDRESSED_IN_INSTALL = 16;

    /**
     * Null after the no-argument constructor; createProperties and readObject skip their
     * host-specific steps while it is null.
     */
    Host host;
    boolean isAssociate;
    /**
     * Set by setPatchesRequired and not reset by clearDownloadSession.
     */
    boolean patchListSetExternally = false;

	/**
	 * The transient fields are null after deserialization until readObject rebuilds them.
	 */
	protected transient PatchDBBuilder dbBuilder;
	protected PatchDB db;
	protected transient PatchProProperties properties;
	protected transient HostSpecificInterpreter interpreter;

	/**
	 * Overwritten by every createProperties call, including the one in readObject, so a value
	 * given to setLatestDownloadDestination does not survive a reload.
	 */
	protected File latestDownloadDestination;
	/**
	 * True until createProperties has run once with a host set, and forced back to true by
	 * readObject because properties is transient and must be swapped again.
	 */
	private boolean propertiesAreDefault;

	/**
	 * addPatchRequired always writes here, while getPatchesRequired returns patchesRequired; the
	 * two refer to the same list until setPatchesRequired points patchesRequired elsewhere, and
	 * clearDownloadSession links them again.
	 */
	private PatchListImpl patchesRequiredImpl = null;
    /**
     * Shared by every patch that addPatchDownloaded(String) builds, with empty properties, so
     * those patches carry an ID but no patch-specific info.
     */
    PatchInfoImpl genPatchInfo = null;
    
	private PatchList patchesRequired = null;
	private PatchListImpl patchesCorruptOnDownload = null, patchesUnavailable = null;
	private PatchListImpl patchesAlreadyPresent = null, patchesDownloaded = null, patchesCorruptOnInstall = null;
	private PatchListImpl patchesWithBadProperties = null, patchesFailingInstall = null;
	private PatchListImpl patchesInstalled = null, patchesSequestered = null, patchesDeferred = null;


    /**
     * Transient, so readObject fetches it again before anything logs.
     */
    private transient PatchProLog log = PatchProLog.getInstance();
	/**
	 * A Vector; addPatchProException keeps out duplicates, while setPatchProExceptions does not.
	 */
	private Collection exceptionRepository;
	private boolean errorDetected;
	boolean ignoreStatus;

	/**
	 * The required list is created at once, so it is never null here, unlike the other stored
	 * lists.
	 */
	public SessionData()
	{
		host = null;
		isAssociate = false;
		properties = PatchProProperties.getInstance();
		propertiesAreDefault = true;
		dbBuilder = null;
		db = null;
		interpreter = null;
		patchesRequired = null;
		exceptionRepository = new Vector();
		patchesRequiredImpl = new PatchListImpl();
		patchesRequired = patchesRequiredImpl;
		ignoreStatus = false;
        // Generic patch info for addPatchDownloaded(String); an empty PatchProperties is attached
        // so that patches built on it have properties set.
        this.genPatchInfo = new PatchInfoImpl();
        genPatchInfo.setProperties(new PatchProperties(""));
	}
	
	public SessionData(Host host)
	{
		this();
		this.host = host;
	}

	/**
	 * Gives the required list a new empty list instead of null and drops any list set by
	 * setPatchesRequired; the other download lists return to null, so their getters yield empty
	 * lists again.
	 */
	public void clearDownloadSession()
	{
		patchesRequiredImpl = new PatchListImpl();
		patchesRequired = patchesRequiredImpl;
		patchesCorruptOnDownload = null;
		patchesUnavailable = null;
		patchesAlreadyPresent = null;
		patchesDownloaded = null;
	}
	
	public void clearInstallSession()
	{
		patchesCorruptOnInstall = null;
		patchesWithBadProperties = null;
		patchesFailingInstall = null;
		patchesInstalled = null;
		patchesSequestered = null;
		patchesDeferred = null;
	}
	
	/**
	 * Replaces the collection instead of emptying it, so a collection already returned by
	 * getPatchProExceptions keeps its contents.
	 */
	public void clearSessionErrors()
	{
		errorDetected = false;
		exceptionRepository = new Vector();
	}

    public void clearSession()
    {
        clearDownloadSession();
        clearInstallSession();
        clearSessionErrors();
    }
	/**
	 * While host is null the properties stay default and the host-specific swap waits for a
	 * later call. propertiesAreDefault makes the host-specific swap happen only once.
	 */
	public void createProperties()
	{
		// properties is transient, so it is null after deserialization, and readObject reaches
		// here with it unset.
		if(properties == null)
			properties = PatchProProperties.getInstance();

		if(propertiesAreDefault && host != null)
		{
			if(host.isAssociate())
			{
				// Only associate hosts get host-specific properties; for other hosts the defaults
				// stay, yet the flag below is still cleared, so the check is not repeated.
				properties = properties.getHostSpecificProperties(host);
			}
			
			propertiesAreDefault = false;
		}
		// Falls back to the built-in spool directory when the property is missing.
		String directoryPath = properties.getProperty("patchpro.download.directory", "/var/spool/pkg/patchpro");
		latestDownloadDestination = new File(directoryPath);
	}
	
	public void createInterpreter()
	{
		// Builds the interpreter from the current host; readObject calls it only when host is
		// non-null.
		interpreter = new HostSpecificInterpreter(host);
	}
	
	/**
	 * Needs properties set first, so createProperties must run before it. Any Throwable is logged
	 * and recorded, for example a missing property, since Class.forName(null) throws
	 * NullPointerException. The recorded Throwable sets errorDetected, and dbBuilder keeps its
	 * previous value.
	 */
	public void createPatchDBBuilder()
	{
		String dbBuilderName = properties.getProperty("patchpro.database.builder");
		try
		{
			dbBuilder = (PatchDBBuilder)Class.forName(dbBuilderName).newInstance();
		}
		catch(Throwable t)
		{
	        log.printStackTrace(this, 2, t);
			addPatchProException(t);
		}
	}
	
	/**
	 * Appends every element, duplicates included; an empty collection adds nothing and leaves
	 * errorDetected as it was, even if it was false.
	 */
	public void setPatchProExceptions(Collection exceptions)
	{
		exceptionRepository.addAll(exceptions);
		if(exceptions.size() > 0)
			errorDetected = true;
	}

	/**
	 * Duplicates are detected with equals through contains; errorDetected is set even when the
	 * throwable was already stored.
	 */
	public void addPatchProException(Throwable t)
	{
		if(!exceptionRepository.contains(t))
			exceptionRepository.add(t);
			
		errorDetected = true;
	}

	public void setLatestDownloadDestination(File dest)
	{
		latestDownloadDestination = dest;
	}

	/**
	 * Replaces only the list that the getter returns; later addPatchRequired calls still go to
	 * patchesRequiredImpl.
	 */
	public void setPatchesRequired(PatchList patches)
	{
	    this.patchesRequired = patches;
	    this.patchListSetExternally = true;
	}
	
	/**
	 * status must be non-null for PATCHES_REQUIRED because its length is read; an empty status
	 * picks the select variant, any other becomes the patch's error. The already present,
	 * downloaded, installed, sequestered and deferred lists ignore status.
	 */
	public void addToPatchList(int listKey, Patch patch, String status){
	    switch(listKey){
	        case PATCHES_REQUIRED:
	            if(status.length() == 0){
	                addPatchRequired(patch);
	            }else{
	                addPatchRequired(patch, status);
	            }
	            break;
	        case PATCHES_CORRUPT_ON_DOWNLOAD:
	            addPatchCorruptOnDownload(patch, status);
	            break;
	        case PATCHES_UNAVAILABLE:
	            addPatchUnavailable(patch, status);
	            break;
	        case PATCHES_ALREADY_PRESENT:
	            addPatchAlreadyPresent(patch);
	            break;
	        case PATCHES_DOWNLOADED:
	            addPatchDownloaded(patch);
	            break;
	        case PATCHES_CORRUPT_ON_INSTALL:
	            addPatchCorruptOnInstall(patch, status);
	            break;
	        case PATCHES_WITH_BAD_PROPERTIES:
	            addPatchWithBadProperties(patch, status);
	            break;
	        case PATCHES_FAILING_INSTALL:
	            addPatchFailingInstall(patch, status);
	            break;
	        case PATCHES_INSTALLED:
	            addPatchInstalled(patch);
	            break;
	        case PATCHES_SEQUESTERED:
	            addPatchSequestered(patch);
	            break;
	        case PATCHES_DEFERRED:
	            addPatchDeferred(patch);
	            break;
	        default:
	    }
	}
	
	/**
	 * Keys 1 to 11 return the stored list, or a new empty list while it is null; keys 12 to 16
	 * return a new union each call. Any other key, 0 included, throws IndexOutOfBoundsException.
	 */
	public PatchList getPatchList(int listKey){
	    switch(listKey){
	        case PATCHES_REQUIRED:
	            return getPatchesRequired();
	        case PATCHES_CORRUPT_ON_DOWNLOAD:
	            return getPatchesCorruptOnDownload();
	        case PATCHES_UNAVAILABLE:
	            return getPatchesUnavailable();
	        case PATCHES_ALREADY_PRESENT:
	            return getPatchesAlreadyPresent();
	        case PATCHES_DOWNLOADED:
	            return getPatchesDownloaded();
	        case PATCHES_CORRUPT_ON_INSTALL:
	            return getPatchesCorruptOnInstall();
	        case PATCHES_WITH_BAD_PROPERTIES:
	            return getPatchesWithBadProperties();
	        case PATCHES_FAILING_INSTALL:
	            return getPatchesFailingInstall();
	        case PATCHES_INSTALLED:
	            return getPatchesInstalled();
	        case PATCHES_SEQUESTERED:
	            return getPatchesSequestered();
	        case PATCHES_DEFERRED:
	            return getPatchesDeferred();
	        case PATCHES_NOT_DOWNLOADED:
	            return getPatchesNotDownloaded();
	        case PATCHES_ACQUIRED:
	            return getPatchesAcquired();
	        case PATCHES_NOT_INSTALLED:
	            return getPatchesNotInstalled();
	        case PATCHES_ADDRESSED_IN_DOWNLOAD:
	            return getPatchesAddressedInDownload();
	        case PATCHES_ADDRESSED_IN_INSTALL:
	            return getPatchesAddressedInInstall();
	        default:
	            throw new IndexOutOfBoundsException("Recieved " + listKey);
	    }
	}
	
        /**
         * Adds through addAndSelectIPatch with no error set, while the overload below adds through
         * addIPatch and records the result code as the error.
         */
        public void addPatchRequired(Patch patch) {
            IPatch searchPatch = new IPatch(patch);
            this.patchesRequiredImpl.addAndSelectIPatch(searchPatch);
            log.println(this, 7, "Added patch " + patch.getPatchID().getPatchID() + " to the required list.");
        }
	public void addPatchRequired(Patch patch, String resultCode)
	{
		IPatch patch_i = new IPatch(patch);
		patch_i.setError(resultCode);
		patchesRequiredImpl.addIPatch(patch_i);
	
        log.println(this, 7, "Added patch " + patch.getPatchID().getPatchID() 
                + " to the required list." + " ErrString: " + resultCode );
	}
	
	public void addPatchCorruptOnDownload(Patch patch, String resultCode)
	{
		IPatch patch_i = new IPatch(patch);
		patch_i.setError(resultCode);
		this.addPatchCorruptOnDownload(patch_i);
	}
	
	/**
	 * Creates the list on its first add; the wrapper's error, if any, is logged with the patch ID.
	 */
	public void addPatchCorruptOnDownload(IPatch iPatch)
	{
		if(patchesCorruptOnDownload == null)
			patchesCorruptOnDownload = new PatchListImpl();
		
		patchesCorruptOnDownload.addIPatch(iPatch);	
        log.println(this, 7, "Added patch " + iPatch.getPatchID().getPatchID() 
            + " to the corrupt-on-download list." + " ErrString: " 
            + (iPatch.hasError() ? iPatch.getError() : ""));
	}
	
	/**
	 * Discards any earlier unavailable entries before adding, whereas addPatchesUnavailable
	 * appends.
	 */
	public void setPatchesUnavailable(PatchList patches, String resultCode)
	{
		patchesUnavailable = new PatchListImpl();
		this.addPatchesUnavailable(patches, resultCode);
	}
		
	public void addPatchesUnavailable(PatchList patches, String resultCode)
	{
        // The size is read once before the loop; an index that getPatchAt reports as missing is
        // logged and skipped, and the loop goes on to the next index.
        for(int n = 0, patches_length = patches.size(); n < patches_length; ++n)
		{
            try 
            {
                Patch nextPatch = patches.getPatchAt(n);
    			this.addPatchUnavailable(nextPatch, resultCode);
            }
            catch(NoSuchPatchException npe) {
                log.println(this, 5, "Skipping a patch with " + npe.getMessage() );
            }
		}
	}
	
	public void addPatchUnavailable(Patch patch, String resultCode)
	{
		IPatch patch_i = new IPatch(patch);
		patch_i.setError(resultCode);
		this.addPatchUnavailable(patch_i);
	}

	public void addPatchUnavailable(IPatch iPatch)
	{
		if(patchesUnavailable == null)
			patchesUnavailable = new PatchListImpl();
		
		patchesUnavailable.addIPatch(iPatch);	
        log.println(this, 7, "Added patch " + iPatch.getPatchID().getPatchID() 
                + " to the unavailable list.");
	}
	
	public void addPatchAlreadyPresent(IPatch iPatch)
	{
		if(patchesAlreadyPresent == null)
			patchesAlreadyPresent = new PatchListImpl();
		
		patchesAlreadyPresent.addIPatch(iPatch);	
        log.println(this, 7, "Added patch " + iPatch.getPatchID().getPatchID() 
            + " to the already present list." + " ErrString: " 
            + (iPatch.hasError() ? iPatch.getError() : ""));
	}

	public void addPatchAlreadyPresent(Patch patch)
	{
		IPatch newIPatch = new IPatch(patch);
		this.addPatchAlreadyPresent(newIPatch);
	}

	/** Note this method creates a dummy instance of Patch
	 * backed by the generic PatchInfo. 
	 * @throws MalformedPatchException 
	 */
    public void addPatchDownloaded( String patchNumber ) throws MalformedPatchException{
        // A malformed number throws here, before anything is added to the list.
        PatchID id = new PatchID( patchNumber );
        Patch p = new PatchImpl( genPatchInfo, id );
        this.addPatchDownloaded( p );
	}
    
	/** Add a patch to the downloaded list.
	 */
	public void addPatchDownloaded(Patch p)
	{   
        // Created on the first add, so getPatchesDownloaded returns an empty list until then.
        if(patchesDownloaded == null){
            patchesDownloaded = new PatchListImpl();
        }
        
        IPatch ipatch = new IPatch(p);
        patchesDownloaded.addIPatch(ipatch);
        log.println(this, 7, "Added patch " + p.getPatchID().getPatchID() 
                + " to the downloaded list.");

	}
	
	public void addPatchCorruptOnInstall(Patch patch, String resultCode)
	{
		if(patchesCorruptOnInstall == null)
			patchesCorruptOnInstall = new PatchListImpl();
		
        IPatch iPatch = new IPatch(patch);
 		iPatch.setError(resultCode);
		patchesCorruptOnInstall.addIPatch(iPatch);
		// Asks the downloaded list to drop this patch so it is not reported both as downloaded and
		// as corrupt; this step is skipped if nothing was downloaded.
		if(patchesDownloaded != null)
			patchesDownloaded.removeIPatch(iPatch);
        log.println(this, 7, "Added patch " + patch.getPatchID().getPatchID() 
                + " to the corrupt-on-install list." + " ErrString: " + resultCode);

	}

	public void addPatchWithBadProperties(Patch patch, String resultCode)
	{
		IPatch i = new IPatch(patch);
		i.setError(resultCode);
		this.addPatchWithBadProperties(i);
	}
	
	public void addPatchWithBadProperties(IPatch iPatch)
	{
		if(patchesWithBadProperties == null)
			patchesWithBadProperties = new PatchListImpl();
		
		patchesWithBadProperties.addIPatch(iPatch);	
        log.println(this, 7, "Added patch " + iPatch.getPatchID().getPatchID() 
                + " to the bad properties list." + " ErrString: " 
                + (iPatch.hasError() ? iPatch.getError() : ""));
	}
	
	public void addPatchFailingInstall(Patch patch, String resultCode)
	{
		IPatch i = new IPatch(patch);
		i.setError(resultCode);
		this.addPatchFailingInstall(i);
	}

	public void addPatchFailingInstall(IPatch iPatch)
	{
		if(patchesFailingInstall == null)
			patchesFailingInstall = new PatchListImpl();
		
		patchesFailingInstall.addIPatch(iPatch);	
        log.println(this, 7, "Added patch " + iPatch.getPatchID().getPatchID() 
                + " to the failed install list." + " ErrString: " 
                + (iPatch.hasError() ? iPatch.getError() : ""));
	}
	
	public void addPatchInstalled(Patch patch)
	{
		if(patchesInstalled == null)
			patchesInstalled = new PatchListImpl();
		
        IPatch iPatch = new IPatch(patch);
		patchesInstalled.addIPatch(iPatch);
        log.println(this, 7, "Added installed patch " + patch.getPatchID().getPatchID() 
                + " to the installed list.");
	}
	
	public void addPatchSequestered(Patch patch)
	{
		if(patchesSequestered == null)
			patchesSequestered = new PatchListImpl();
		
        IPatch iPatch = new IPatch(patch);
		patchesSequestered.addIPatch(iPatch);
        log.println(this, 7, "Added sequestered patch " + patch.getPatchID().getPatchID() 
                + " to the sequestered list.");
	}
	
	public void addPatchDeferred(Patch patch)
	{
		if(patchesDeferred == null)
			patchesDeferred = new PatchListImpl();
		
        IPatch iPatch = new IPatch(patch);
		patchesDeferred.addIPatch(iPatch);
        log.println(this, 7, "Added deferred patch " + patch.getPatchID().getPatchID() 
                + " to the deferred list.");
	}
	
    public void setPatchDB(PatchDB db)
    {
        this.db = db;
    }
    
    public void setIgnoreStatus( boolean status )
    {
        this.ignoreStatus = status;
    }
    
	public File getLatestDownloadDestination()
	{
		return latestDownloadDestination;
	}

	public HostSpecificInterpreter getInterpreter()
	{
		return interpreter;
	}

	public PatchList getPatchesRequired()
	{
		return returnPatchList(patchesRequired);
	}
	
	public PatchList getPatchesCorruptOnDownload()
	{
		return returnPatchList(patchesCorruptOnDownload);
	}

	public PatchList getPatchesUnavailable()
	{
		return returnPatchList(patchesUnavailable);
	}
	
	public PatchList getPatchesAlreadyPresent()
	{
		return returnPatchList(patchesAlreadyPresent);
	}
	
	public PatchList getPatchesDownloaded()
	{
		return returnPatchList(patchesDownloaded);
	}
	
	public PatchList getPatchesCorruptOnInstall()
	{
		return returnPatchList(patchesCorruptOnInstall);
	}
	
	public PatchList getPatchesWithBadProperties()
	{
		return returnPatchList(patchesWithBadProperties);
	}
	
	public PatchList getPatchesFailingInstall()
	{
		return returnPatchList(patchesFailingInstall);
	}
	
	public PatchList getPatchesInstalled()
	{
		return returnPatchList(patchesInstalled);
	}

	public PatchList getPatchesSequestered()
	{
		return returnPatchList(patchesSequestered);
	}
	
	public PatchList getPatchesDeferred()
	{
		return returnPatchList(patchesDeferred);
	}
	
	/**
	 * The empty list returned for null is not stored, so anything a caller adds to it is not kept
	 * in the session.
	 */
	private PatchList returnPatchList(PatchList pList)
	{
		if(pList == null)
			return new PatchListImpl();
		else
			return pList;
	}
	
	// Create fabricated lists:
	public PatchList getPatchesNotDownloaded()
	{
		// Corrupt-on-download plus unavailable, built into a new list each call; null lists are
		// skipped.
		PatchListImpl theList = new PatchListImpl();
		if(patchesCorruptOnDownload != null)
			theList.merge(patchesCorruptOnDownload);
		if(patchesUnavailable != null)
			theList.merge(patchesUnavailable);
		return theList;
	}

	public PatchList getPatchesAcquired()
	{
		// Already present plus downloaded; the union for patches that reached the host by either
		// way.
		PatchListImpl theList = new PatchListImpl();
		if(patchesAlreadyPresent != null)
			theList.merge(patchesAlreadyPresent);
		if(patchesDownloaded != null)
			theList.merge(patchesDownloaded);
		return theList;
	}
	
	public PatchList getPatchesNotInstalled()
	{
		// The three install failure lists: corrupt, bad properties and failing install.
		PatchListImpl theList = new PatchListImpl();
		if(patchesCorruptOnInstall != null)
			theList.merge(patchesCorruptOnInstall);
		if(patchesWithBadProperties != null)
			theList.merge(patchesWithBadProperties);
		if(patchesFailingInstall != null)
			theList.merge(patchesFailingInstall);
		return theList;
	}

	public PatchList getPatchesAddressedInDownload()
	{
		// All four download outcome lists together, so it covers both the not downloaded and the
		// acquired sets.
		PatchListImpl theList = new PatchListImpl();
		if(patchesCorruptOnDownload != null)
			theList.merge(patchesCorruptOnDownload);
		if(patchesUnavailable != null)
			theList.merge(patchesUnavailable);
		if(patchesAlreadyPresent != null)
			theList.merge(patchesAlreadyPresent);
		if(patchesDownloaded != null)
			theList.merge(patchesDownloaded);
		return theList;
	}
	
	public PatchList getPatchesAddressedInInstall()
	{
		// All six install outcome lists, the failures together with installed, sequestered and
		// deferred.
		PatchListImpl theList = new PatchListImpl();
		if(patchesCorruptOnInstall != null)
			theList.merge(patchesCorruptOnInstall);
		if(patchesWithBadProperties != null)
			theList.merge(patchesWithBadProperties);
		if(patchesFailingInstall != null)
			theList.merge(patchesFailingInstall);
		if(patchesInstalled != null)
			theList.merge(patchesInstalled);
		if(patchesSequestered != null)
			theList.merge(patchesSequestered);
		if(patchesDeferred != null)
			theList.merge(patchesDeferred);
		return theList;
	}
	
	public PatchProProperties getProperties()
	{
		return properties;
	}
	
	public PatchDBBuilder getPatchDBBuilder()
	{
	    return dbBuilder;
	}
	
	public PatchDB getPatchDB()
	{
		return db;
	}

    public boolean getIgnoreStatus()
    {
        return ignoreStatus;
    }
    
	public Collection getPatchProExceptions()
	{
		return exceptionRepository;
	}

	public boolean hasErrors()
	{
		return errorDetected;
	}
	
	
	/**
	 * Restores the non-transient fields, then rebuilds the rest in order: log, properties,
	 * database builder, which reads its class name from properties, then interpreter if a host is
	 * set. A builder failure is recorded as a session error; other exceptions are only printed, so
	 * the object may come back partly rebuilt.
	 */
	private void readObject(ObjectInputStream in)throws IOException
	{
		try
		{
			in.defaultReadObject();
			log = PatchProLog.getInstance();
			// Forces createProperties to apply host-specific properties again, since the restored
			// value of this flag could skip that step.
			propertiesAreDefault = true;
			createProperties();
			createPatchDBBuilder();
			if(host != null)
				createInterpreter();
		}
		catch(ClassNotFoundException cnfe)
		{
			cnfe.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
