/*
 * Downloads a zipped patch list, either by POST through PatchServerProxy or by GET through a
 * CachingDownloader, and loads it into two in-memory databases that back a MemoryPatchDB.
 * downloadPatchDB drives the sequence: it opens the stream, loads the first zip entry as header
 * properties, wraps the second entry in sourceReader, checks the list version and then calls
 * transferFile. transferFile reads delimited lines through loadObjects into patch records and
 * bug-to-patch realization records. The header, reader, downloader and databases pass between
 * these steps in fields, so the steps only work in that order. Progress is counted per loaded row
 * and pushed to listeners in steps of about five percent, and the buildDB methods send a done
 * event whether loading succeeded or failed.
 */
package com.sun.patchpro.database;

import com.sun.database.simpleadapter.common.PracticalTokenizer;
import com.sun.database.simpleadapter.memory.MemoryAdapter;
import com.sun.database.simpledatabase.DatabaseError;
import com.sun.database.simpledatabase.DuplicateEntryException;
import com.sun.database.simpledatabase.SimpleDatabase;
import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.DownloadPatchDBEvent;
import com.sun.patchpro.model.DownloadPatchDBListener;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.server.PatchServerProxy;
import com.sun.patchpro.util.CachingDownloader;
import com.sun.patchpro.util.IncompatibleVersionException;
import com.sun.patchpro.util.InvalidVersionException;
import com.sun.patchpro.util.LocalizedMessages;
import com.sun.patchpro.util.Percentage;
import com.sun.patchpro.util.Version;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipInputStream;


/**
 * The public build methods are synchronized on the instance; they share the fields that hold one
 * download's header, reader and databases.
 */
public class MemoryPatchDBBuilder implements PatchDBBuilder {

private final String LISTPROPERTIESNAME = "patchlist.properties";


    
        /**
         * Whole percent from 0 to 100, reported by percentComplete and getPatchDBProgress and set
         * only by initializeProgress and incrementProgress.
         */
        private int progress;   
    private float loadedPatchCount;
    private float totalPatchCount;
    /**
     * One percent of the expected row count, e.g. 20.0 for a patch.count of 2000; five of these
     * make one reporting step.
     */
    private float onePercent;
    /**
     * Loaded-row count that must be passed before the next progress event fires.
     */
    private float currentThreshold;
	
    /**
     * DownloadPatchDBListener objects in registration order; add and remove lock the Vector
     * itself.
     */
    private Vector listeners;

    
    /**
     * Text reader over the second zip entry, set by downloadPatchDB and consumed by transferFile.
     */
    private Reader sourceReader;
    
    private PatchProLog log;

    private PatchProProperties properties;
   
    /**
     * Header values from the first zip entry; list.version, patch.count and patch.delimiter are
     * read from it.
     */
    private Properties patchlistProperties;



    /**
     * Patch rows keyed by patchBaseCode with duplicates allowed, so several versions of one base
     * code can coexist.
     */
    private SimpleDatabase patchBaseDB = null;

    /**
     * One record per bug ID, holding the space-separated IDs of every patch that corrects it.
     */
    private SimpleDatabase realizationDB = null;

    /**
     * Cached result of the four-argument buildDB; the one-argument buildDB overwrites it.
     */
    private PatchDB patchDB = null;

    /**
     * Set only on the GET path; verifyListVersion and transferFile close it when it is not null.
     */
    private CachingDownloader downloader;

    private boolean internalStatus;

    private LocalizedMessages catalog;

    private Locale locale;

    /**
     * verifyListVersion rejects any list whose list.version compares below this.
     */
    static final  String LISTVERSIONMINIMUM = "1.0";

    /**
     * Fields per patch list line; loadObjects fills positions 0 through 17 and ends a record only
     * at a line end reached after at least this many fields.
     */
    static final int NUMBER_OF_DB_FIELDS = 18;

    /**
     * Keys for the header properties entry.
     */
    static final String LISTVERSION =      "list.version";
    static final String PATCHCOUNT =       "patch.count";
    static final String PATCHDELIMITER =   "patch.delimiter";
    static final String PATCHLISTNAME =    "patchlist.name";


    public MemoryPatchDBBuilder() {
        properties = PatchProProperties.getInstance();

	String statusTags =
            properties.getProperty("patchpro.internal.statustags", "false");
        // Only the exact, case-sensitive value "true" enables the STATUS lines on standard output.
        internalStatus = statusTags.compareTo("true") == 0 ? true : false;

        // locale has no initializer and is not assigned before this point, so the English catalog
        // is the one created here.
        if (locale != null) {
            catalog = new LocalizedMessages(locale);
        } else {
            catalog = new LocalizedMessages(Locale.ENGLISH);
        }
        log = PatchProLog.getInstance();
        listeners = new Vector();
        progress = 0;
       
    }

    /**
     * Downloads and builds only on the first call; later calls return the cached patchDB without
     * downloading. The finally block sends the done event even when the download or parse throws,
     * so listeners hear of completion on failure too.
     */
    public synchronized PatchDB buildDB(String patchSet,
                                        String   opSys,
                                        String   opSysVersionNumber,
                                        String   PlatformProcessorType)
                                    throws
                                    DBBuilderFailedException,
                                    PatchProException
{
    if (patchDB == null) {
        try {
            downloadPatchDB(patchSet);
            patchDB = new MemoryPatchDB(opSys, 
                                opSysVersionNumber, 
                                PlatformProcessorType,
                                patchBaseDB,
				       realizationDB);
        } finally {
            dispatchDoneEvent(new DownloadPatchDBEvent(this));
        }
    } else {
        dispatchDoneEvent(new DownloadPatchDBEvent(this));
    }
    return patchDB;
}

public  File getCacheFile(URL sourceURL)
{
    // The whole URL is URL-encoded into one file name, so its slashes and colons cannot create
    // subdirectories and each source URL maps to its own file in patchpro.cache.directory.
    return new File(properties.getProperty("patchpro.cache.directory"),
                        URLEncoder.encode(sourceURL.toString()));
}

public URL getGetURL(String patchSet) throws MalformedURLException
{
    // Plain concatenation of head, patchSet and tail with no separator added, so any slash or
    // extension must already be part of head or tail.
    return new URL(properties.getProperty("patchpro.database.url.head") +
                   patchSet +
                   properties.getProperty("patchpro.database.url.tail"));
}

/**
 * POST path: whatever the proxy's downloadPatchDB returns is opened as a local file; the
 * downloader field is not set here.
 */
private synchronized InputStream downloadPatchDBWithPOST(String database)
    throws
    IOException,
    PatchProException
{
    PatchServerProxy patchServerProxy = new PatchServerProxy(properties);
    
    return new FileInputStream(patchServerProxy.downloadPatchDB(database));
}	
    

public synchronized void buildDB(ReadOnlyHost host)
    throws					
    DBBuilderFailedException, PatchProException
{

    // Replaces the builder's properties with the host session's, so this and every later call on
    // this builder reads URL, cache and download settings from that session.
    properties = host.getSessionData().getProperties();

    // This local variable shadows the patchDB field; the four-argument buildDB fills the field and
    // returns that same object.
    PatchDB patchDB = buildDB(properties.getProperty("patchpro.patchset"),
                             host.getOperatingSystem(),
                             host.getOSRelease(),
                             host.getArchitecture());

    host.getSessionData().setPatchDB(patchDB);
}

/**
 * Unlike the four-argument form, this always downloads again and replaces the cached patchDB,
 * building a MemoryPatchDB without host OS, release or architecture.
 */
public synchronized PatchDB buildDB(String patchSet)
    throws
    DBBuilderFailedException,
    PatchProException
{
    
    try {
        downloadPatchDB(patchSet);
        
        patchDB = new MemoryPatchDB(patchBaseDB, 
                                    realizationDB);
        return patchDB;
    } finally {
        dispatchDoneEvent(new DownloadPatchDBEvent(this));
    }
}

    /**
     * Unlike getPatchDBProgress, a failure to construct the Percentage is not caught here.
     */
    public Percentage percentComplete()
{
    return new Percentage(progress);
}

public void addListener(DownloadPatchDBListener listener)
{
    // Locking the Vector rather than the builder lets registration happen while a synchronized
    // build is running.
    synchronized(listeners){
        listeners.addElement(listener);
    }
}

public void removeListener(DownloadPatchDBListener listener)
{
    synchronized(listeners){
        listeners.removeElement(listener);
    }
}

  
/**
 * GET path: the CachingDownloader itself is the returned stream, and it is also kept in downloader
 * so later steps can drain and close it.
 */
private InputStream downloadPatchDBWithGET(String database)
    throws
    IOException,
    PatchProException
{
    URL sourceURL;

    sourceURL = getGetURL(database);
    
    log.println(this, 7,
                "MemoryPatchDBBuilder.setSourceURL(): new CachingDownloader("+
                sourceURL + ")");
    
    File destination = getCacheFile(sourceURL);
    
    // Cache ages are whole days converted by CachingDownloader.days; a missing or non-numeric
    // value makes parseInt throw NumberFormatException.
    int daysOld =
        Integer.parseInt(properties.getProperty("patchpro.cache.old.age.days.database"));
    int daysDead =
        Integer.parseInt(properties.getProperty("patchpro.cache.dead.age.days.database"));
    
    try {
        this.downloader =
            new CachingDownloader(database,
                                  sourceURL,
                                  destination,
                                  CachingDownloader.days(daysOld),
                                  CachingDownloader.days(daysDead));
    } catch (FileNotFoundException e) {
        // Only FileNotFoundException is wrapped as PatchProException; other IOExceptions pass
        // through to downloadPatchDB.
        throw new PatchProException(e);
    }

    return downloader;
}

/**
 * Fails before any row is parsed if the header version is below LISTVERSIONMINIMUM or cannot be
 * parsed; in both cases the GET downloader is closed first.
 */
private void verifyListVersion() throws
    IOException, IncompatibleVersionException 
{
            
    try { 
        String list_version = patchlistProperties.getProperty(LISTVERSION);

	Version  downloadedDotPatchListVersion = new Version(list_version);

        Version minimum = new Version(LISTVERSIONMINIMUM);
        // A positive result means the minimum is newer than the downloaded list.
        if (minimum.compareTo(downloadedDotPatchListVersion) > 0) {
            
            if (downloader != null) {downloader.close();}

            throw new IncompatibleVersionException("MemoryPatchDBBuilder: Patch list version of "
                                                   +
                                                   downloadedDotPatchListVersion.getVersion()
                                                   +
                                                   " is lower than the required " + LISTVERSIONMINIMUM + ".");
        }
    } catch (InvalidVersionException e) {
        if (downloader != null) {downloader.close();}
  
        throw new IncompatibleVersionException("MemoryPatchDBBuilder: Patch list version of "
                                               +
                                               patchlistProperties.getProperty(LISTVERSION)
                                               +
                                               " is malformed.");
        
    }
}

/**
 * Example: patchTotal 2000 gives onePercent 20, so progress events are spaced 100 rows apart.
 */
private void initializeProgress(int patchTotal)
{
    totalPatchCount = patchTotal;
    onePercent = patchTotal / 100f;
    currentThreshold = 0f;

    loadedPatchCount = 0;
    progress = 0;
}

private void incrementProgress()
{
    loadedPatchCount++;
    // With a patch.count of 0, onePercent is 0, so every patch fires an event. Progress is capped
    // at 100, also when there are more rows than patch.count says.
    if (loadedPatchCount > currentThreshold)
      {
    	// The threshold advances one five-percent step per event. With 2000 patches, row 1 passes
    	// 0, sets the threshold to 100 and reports 0; row 101 passes 100, sets 200 and reports 5.
    	currentThreshold = currentThreshold + onePercent * 5.0f;

    	progress =
            (int)Math.min(100.0, loadedPatchCount / totalPatchCount * 100.0);


        // The event is built from the builder and a localized text only, not from the percentage
        // value.
        dispatchProgressEvent( 
            new DownloadPatchDBEvent(this,
                                     catalog.getMessage("progress.message.analyzing", 
                                                        "Analyzing system")
                                     ));

      }
}


    public Percentage getPatchDBProgress() {
        Percentage progress;
        // Any exception from building the Percentage is logged and replaced by 100 percent.
        try {
            progress =  new Percentage(this.progress);         
        } catch (Exception e) {
	log.println(this, 4, "MemoryPatchDBBuilder.getPatchDBProgress(): Unable to create a Percentage from "+ this.progress + ".");
        progress = new Percentage(100);
        }
        return progress;
    }
    
    private void transferFile()
            throws
            SecurityException,  
            IllegalAccessException, 
            IOException
    {

        // patch.count must be present and an integer after trimming; it only scales progress,
        // while the read loop runs until the input ends.
        String trimmedPatchCount = 
            patchlistProperties.getProperty(PATCHCOUNT).trim();

	int patchTotal = new Integer(trimmedPatchCount).intValue();

        initializeProgress(patchTotal);	
				
        // The header's delimiter splits fields, and line ends come back as tokens so loadObjects
        // can tell one record line from the next.
        PracticalTokenizer tokenizer =
	    new PracticalTokenizer(patchlistProperties.getProperty(
		PATCHDELIMITER), sourceReader);

        tokenizer.eolIsSignificant(true);					
					

        // Each adapter has one index, so index 0 used in storeRealization is the realization
        // field.
        final String[] patchBaseIndex = {"patchBaseCode"};
        final String[] realizationIndex = {"realization"};
        
        try {
            patchBaseDB = new MemoryAdapter(Class.forName("com.sun.patchpro.database.PatchBaseRecord"),
                                            patchBaseIndex);
            
            // Duplicate base codes are allowed, e.g. two rows for one patch with different
            // versions; repeated bug IDs in realizationDB are merged by storeRealization instead.
            patchBaseDB.allowDuplicates("patchBaseCode", true);
            
            realizationDB =
                new MemoryAdapter(Class.forName("com.sun.patchpro.database.RealizationRecord"),
                                  realizationIndex);
            
            try {
                // One record per pass: loadObjects returns after a complete line and reports the
                // end of input only by EOFException, which is the normal exit from this loop.
                while (true){
                    PatchBaseRecord patchBase = new PatchBaseRecord();
                    loadObjects(tokenizer, 
                                patchBase, 
                                realizationDB);
                    // Realizations for this row were already stored while field 11 was read,
                    // before the patch row itself is added here.
                    storePatchBase(patchBaseDB, patchBase);
			 
                    incrementProgress();
		    
                } 
            } catch (EOFException e) {
                log.println(this, 7, "MemoryPatchDBBuilder.transferFile(): Reached end of patchlist stream.");
            }
        } catch (NoSuchFieldException e) {
            log.println(this, 2, "MemoryPatchDBBuilder.transferFile: Class in the database does not include a field that was there when it was created!!!");
            throw new DatabaseError("no such field.");
        } catch (Exception e) {
            // Any other Exception, including ClassNotFoundException from Class.forName, is logged
            // with its stack trace and rethrown as a generic DatabaseError.
            log.printStackTrace(this, 2, e);
            log.println(this, 2, "MemoryPatchDBBuilder.transferFile: Unexpected exception " + e.toString() + " thrown with message " + e.getMessage() + ".");
            throw new DatabaseError("odd exception");
        } finally {

            try {
                if (downloader != null) {
                    // Reads the rest of the downloader in steps of 10 until skip returns -1 and
                    // only then closes it; the loop ends only on that -1.
                    while (downloader.skip(10) != -1) {
		    };
	  	    downloader.close();
		}
                if (patchBaseDB != null) {patchBaseDB.closeDatabase();}
                if (realizationDB != null) {realizationDB.closeDatabase();}
            } catch (Throwable e2) {
                // A Throwable during cleanup becomes DatabaseError, and being thrown from finally
                // it replaces any exception already leaving the try block.
                log.println(this, 2, "MemoryPatchDBBuilder.transferFile: Unexpected throwable " + e2.toString() + " thrown with message " + e2.getMessage() + ".");
                throw new DatabaseError("odd throwable");
            }
        }
    }

    /**
     * Fills one PatchBaseRecord, counting fields in resetCount, and returns only at a line end
     * reached after at least NUMBER_OF_DB_FIELDS fields; that line end is consumed, so the next
     * call starts at the next line's first field.
     */
    private void loadObjects(PracticalTokenizer tokenizer, PatchBaseRecord patchBase, SimpleDatabase realizationDB) 
        throws IOException, EOFException 
    {
        int resetCount = 0;

        // token type -2 ends the input, -3 ends a record line
        while (tokenizer.nextToken() != -2) {
            // Blank lines are skipped here. A line with fewer than 18 fields, say 10, does not end
            // a record: the count restarts at 0 and the next line's fields overwrite the same
            // record from patchBaseCode on.
            while (tokenizer.ttype == -3) {
                if (resetCount >= NUMBER_OF_DB_FIELDS) {
                    return;
                }
                resetCount = 0;
                if (tokenizer.nextToken() == -2) {
                    throw new EOFException();
                }
            }
        // Positions are fixed; fields past index 17 fall to default and are ignored, but still
        // count toward the 18 needed.
        switch (resetCount) {
        case 0:
                patchBase.patchBaseCode = tokenizer.sval;
                break;
        case 1: 
                patchBase.patchVersion =  tokenizer.sval; 
                break;
        case 2:
                patchBase.synopsis =  tokenizer.sval; 
                break;
        case 3:
                patchBase.targetArchitecture =  tokenizer.sval;
                break;
        case 4:
                patchBase.targetOS =  tokenizer.sval; 
                break;
	case 5:
                patchBase.targetRelease =  tokenizer.sval;
                break; 
        case 6:
                patchBase.requires =  tokenizer.sval;
                break;
        case 7:
                patchBase.obsolesces =  tokenizer.sval; 
                break;
        case 8:
                patchBase.incompatibleWith =  tokenizer.sval;
                break;
        case 9:
                patchBase.prefers =  tokenizer.sval;
                break;
        case 10:
                patchBase.obsolescedBy =  tokenizer.sval;
                break;
        // Relies on fields 0 and 1 having been read earlier on the same line. Each
        // whitespace-separated bug ID becomes a realization record; e.g. code 123456, version 07
        // and corrects "4000001 4000002" store two records, each with patchIDs "123456-07".
        case 11:
                patchBase.corrects =  tokenizer.sval; 
                if (patchBase.corrects.length() > 0) {
                    RealizationRecord reAl; 
                    StringTokenizer corrected_bugs = new StringTokenizer(patchBase.corrects);
                    while(corrected_bugs.hasMoreElements()) {
    
                        reAl = new RealizationRecord();
                        reAl.realization = 
                            (String)(corrected_bugs.nextElement());
                        reAl.patchIDs = 
                            patchBase.patchBaseCode + "-" + 
                            patchBase.patchVersion;
                        try{
                            storeRealization(realizationDB,reAl);
                        } catch (IllegalAccessException e) {					
                            log.println(this, 2, "MemoryPatchDBBuilder.loadObjects: Unexpectedly denied access to the database.");
                            throw new DatabaseError(e, "MemoryPatchDBBuilder.loadObjects: Denied access to the database.");
                        }
                    }
                }
                break;
        case 12:

                patchBase.constraint =  tokenizer.sval;
                break;
        case 13:
                patchBase.properties =  tokenizer.sval;
                break;
        case 14:
                patchBase.type =  tokenizer.sval;
                break;
        case 15: 
                patchBase.size =  tokenizer.sval;
                break;
        case 16:
                patchBase.releaseDate =  tokenizer.sval;
                break;
        case 17:
                patchBase.entitlementList =  tokenizer.sval;
                break;
            default: 
                break;
            }
	    resetCount++;
        }
        // Reached when input ends mid-line or after the last field without a line end; the record
        // in progress is not stored, since transferFile stores only after loadObjects returns.
        throw new EOFException();
    }

    
/**
 * Adds a bug-to-patch record, or for a bug ID already present appends the new patch ID with a
 * space, e.g. "123456-07" then "123457-01" give "123456-07 123457-01".
 */
private void storeRealization(SimpleDatabase realizationDB,
			      RealizationRecord reAl)
             throws IllegalAccessException 
 {
    // Empty or null bug IDs are skipped without storing anything.
    if ((reAl.realization == null) || (reAl.realization.compareTo("") == 0)) { return;}
    try {
        realizationDB.addObject(reAl);
    } catch (DuplicateEntryException counted) {
        RealizationRecord old;
        String newPatchIDs;
        try { 
            // Index 0 is the realization index, so this finds the earlier record for the same bug
            // ID and updates the object getObject returns.
            old = (RealizationRecord)realizationDB.getObject(realizationDB.findObjectHandle(0,reAl.realization));
	     
            newPatchIDs = new String(old.patchIDs + " " + reAl.patchIDs); 
            old.patchIDs = newPatchIDs;
        } catch (Exception c) { 
            // Thrown from a catch clause, this IllegalAccessException is not caught by the sibling
            // catch below; loadObjects turns it into DatabaseError.
            throw new IllegalAccessException("MemoryPatchDBBuilder.storeRealization: Unable to clear old database entry");
        };
    } catch (Exception e) {
        // Any other failure to add is logged and rethrown as DatabaseError.
        log.println(this, 2, "MemoryPatchDBBuilder.storeRealization: Unable to store the realization " + reAl.realization + ".");
        throw new DatabaseError(e, "MemoryPatchDBBuilder.storeRealization: Could not store a new realization.");

		
    } 
	
}
		
/**
 * Every exception from addObject is wrapped in DatabaseError, so the declared
 * IllegalAccessException is not thrown from here.
 */
private void storePatchBase(SimpleDatabase patchBaseDB, PatchBaseRecord patchBase) 
    throws IllegalAccessException 
{		
    
    try {
        patchBaseDB.addObject(patchBase);
    } catch (Exception e) {
        log.println(this, 2, "MemoryPatchDBBuilder.storePatchBase: Unexpectedly denied access to the database.");
        throw new DatabaseError(e, "MemoryPatchDBBuilder.storePatchBase: Denied access to the database.");			
    } 
}

private void dispatchProgressEvent(DownloadPatchDBEvent progressEvent)
{
    DownloadPatchDBListener l;
    // Listeners are called one by one on the calling thread in registration order.
    Enumeration elems = listeners.elements();

    while (elems.hasMoreElements()){
        l = (DownloadPatchDBListener)elems.nextElement();
        l.downloadPatchDBProgress(progressEvent);
    }
}

/**
 * Called from the finally blocks of buildDB, so it also runs after a failed download or parse.
 */
private void dispatchDoneEvent(DownloadPatchDBEvent doneEvent)
{
    DownloadPatchDBListener l;
    Enumeration elems = listeners.elements();

    while (elems.hasMoreElements()){
        l = (DownloadPatchDBListener)elems.nextElement();
        l.downloadPatchDBDone(doneEvent);
    }
}

private void downloadPatchDB(String database)
    throws
    DBBuilderFailedException,
    PatchProException

{
    try {
        // "post" in any letter case selects the proxy; any other value selects the cached GET
        // download.
        String downloader =
            properties.getProperty("patchpro.database.download.method");
        printTaggedMessage("STATUS DOWNLOAD_PATCHDB BEGIN");
        InputStream is;
        
        if (downloader.equalsIgnoreCase("post")) {
            is = downloadPatchDBWithPOST(database);
        } else {
            is = downloadPatchDBWithGET(database);
        }
        
        // 64 KiB buffer over the raw stream; the zip must hold the header properties first and the
        // patch list second, taken by position with entry names unchecked.
        ZipInputStream zipInputStream =
            new ZipInputStream(new BufferedInputStream(is,
                                                       65536));
        
        


        log.println(this, 7,
                    "zipInputStream = " + zipInputStream);
        
        zipInputStream.getNextEntry();
    
                    

        patchlistProperties = new Properties();
        
        // Properties.load stops at the end of the current zip entry, so the following getNextEntry
        // moves to the patch list.
        patchlistProperties.load(zipInputStream);
        
        zipInputStream.getNextEntry();
        
        // Decoded with the platform default charset.
        sourceReader = new InputStreamReader(zipInputStream);
        
        // The version check runs before transferFile so a rejected list is never parsed into the
        // databases.
        verifyListVersion();

                    transferFile();                    
        
        // Success line with code .0; the localized message and the database name follow as two
        // quoted strings.
        printTaggedMessage("STATUS DOWNLOAD_PATCHDB END DOWNLOAD_PATCHDB.0 " + 
                           "\"" + 
                           catalog.getMessage("tagstatusmsg.DOWNLOAD_PATCHDB_CODE_SUCCESS", "Download of {0} was successful." ) +
                           "\"" +
                           " " +
                           "\"" + database + "\"" 
                           );
    } catch (IOException  e) {
        // IOException and IllegalAccessException print a .255 failure line and become
        // DBBuilderFailedException; other exceptions leave without an END status line.
        log.println(this, 7, "MemoryPatchDBBuilder: IOException during downloadPatchDB()");
        printTaggedMessage("STATUS DOWNLOAD_PATCHDB END DOWNLOAD_PATCHDB.255 " + 
                            "\"" + 
                            catalog.getMessage("tagstatusmsg.DOWNLOAD_PATCHDB_CODE_GENERIC_ERROR", "Download of {0} was unsuccessful." ) +
                            "\"" +
                            " " + 
                            "\"" + database + "\"" 
                            );
        throw new DBBuilderFailedException(e);
    } catch (IllegalAccessException e) {
	log.println(this, 7, "MemoryPatchDBBuilder: IllegalAccessException during downloadPatchDB()");
        printTaggedMessage("STATUS DOWNLOAD_PATCHDB END DOWNLOAD_PATCHDB.255 " + 
                            "\"" + 
                            catalog.getMessage("tagstatusmsg.DOWNLOAD_PATCHDB_CODE_GENERIC_ERROR", "Download of {0} was unsuccessful." ) +
                            "\"" +
                            " " + 
                            "\"" + database + "\"" 
                            );
        throw new DBBuilderFailedException(e);
    }
}

private void printTaggedMessage(String arg) {
    // Tagged status lines go to standard output only when internalStatus is set.
    if (internalStatus == true) {
        System.out.println(arg);
    } 
}


}
