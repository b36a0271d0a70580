/*
 * Serves a remote object through a local cache file. Construction uses the file's age and size and
 * the forceRefresh flag to choose between streaming from that file and connecting to the URL, and
 * falls back to a stale but not dead file when the connection fails. While downloading, each read
 * is copied into a temporary sibling file, and when the superclass reports done through this
 * object's own downloadDone, commitCache renames that temp file over the cache. getValidCache
 * drives a full read, then waits on downloadOperationComplete, which the done and failed handlers
 * set and each read clears.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProProperties;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

public class CachingDownloader extends Downloader implements DownloadListener {
    private File cache;
    /**
     * Temporary file in the cache's own directory that receives downloaded bytes; it replaces
     * cache only when commitCache sees a complete download.
     */
    private File cacheTmp;
    private String objectName;
    private FileOutputStream cacheOutputStream;
    /**
     * Listeners of this object, separate from the superclass's list, in which this object itself
     * is registered.
     */
    private Vector listeners = new Vector();
    private LocalizedMessages msgcat = null;
    private PatchProProperties properties = null;
    /**
     * Set true by downloadDone and downloadFailed and reset by every read that returns data, so
     * getValidCache can wait for the final event after the last chunk.
     */
    private boolean downloadOperationComplete = false;

    private boolean cacheIsOpen = false;
    private boolean cacheExists = false;
    /**
     * Set by downloadDone; commitCache renames the temp file over the cache when true and deletes
     * it when false.
     */
    private boolean cacheIsComplete = false;
    boolean cacheIsOld = true;
    boolean cacheIsDead = true;
    /**
     * readFromCache means the stream comes from the local cache file; writeToCache means
     * downloaded bytes are mirrored into cacheTmp.
     */
    boolean readFromCache = false;
    boolean writeToCache = false;
    boolean forceRefresh = false;

    /**
     * forceRefresh = true will force a redownload
     */
    public CachingDownloader(String objectName, URL sourceURL, File cache,
			     long freshMillis, long deadMillis, boolean forceRefresh)
	throws IOException, FileNotFoundException, CannotConnectException
    {
	super(sourceURL);
        // forceRefresh must be set before setupCache, because assessCache reads it to decide
        // whether a fresh cache may be used.
        this.forceRefresh = forceRefresh;
	properties = PatchProProperties.getInstance();
	msgcat     = new LocalizedMessages(properties.getLocale());
	// Registering with the superclass routes its progress, done and failed events through this
	// class's handlers, which commit the cache before forwarding them.
	super.addListener(this);

	if (!cache.isAbsolute()) {
	    throw new IOException("Cache file must be absolute.");
	}

	this.objectName = objectName;
	setupCache(this.sourceURL, cache, freshMillis, deadMillis);
    }

    public CachingDownloader(String objectName, URL sourceURL, File cache,
			     long freshMillis, long deadMillis)
	throws IOException, FileNotFoundException, CannotConnectException
    {
	    this(objectName, sourceURL, cache, freshMillis, deadMillis, false);
    }

    public CachingDownloader(String objectName, URL sourceURL,
			     String proxyHost, boolean useProxy,
			     String username, String password,
			     File cache, long freshMillis, long deadMillis,
			     boolean forceRefresh)
	throws IOException, FileNotFoundException, CannotConnectException
    {
    	super(sourceURL, proxyHost, useProxy, username, password);

        this.forceRefresh = forceRefresh; 
    	super.addListener(this);

    	if (!cache.isAbsolute()) {
    	    throw new IOException("Cache file must be absolute.");
    	}

    	this.objectName = objectName;
    	setupCache(sourceURL, cache, freshMillis, deadMillis);
    }
        
    private void setupCache(URL sourceURL, File cache, long freshMillis,
			    long deadMillis)
	throws IOException, FileNotFoundException, CannotConnectException
    {
	this.cache = cache;
	assessCache(this.cache, freshMillis, deadMillis);
	// Created after assessCache and before setSourceURL, which opens an output stream on it when
	// downloading.
	cacheTmp = getTempCache(this.cache);
	setSourceURL(sourceURL, this.cache);
    }

    private File getTempCache(File cache) throws IOException {
	if (cache.getParent() == null) {
	    throw new IOException("Cache may not be in the root directory.");
	}

	File parent = new File(cache.getParent());
	// Placing the temp file beside the cache keeps the later renameTo within one directory;
	// File.createTempFile needs a prefix of at least three characters, so a shorter cache name
	// fails here with IllegalArgumentException.
	File tmp = File.createTempFile(cache.getName(), "", parent);
	// Removes a leftover temp file if the program ends before close or commitCache.
	tmp.deleteOnExit();
	return tmp;

    }

    public static long hours(long hours) {
	// Converts hours to milliseconds, e.g. hours(2) = 2 * 3600000 = 7200000.
	return (hours * 60L * 60L * 1000L);
    }

    public static long days(long days) {
	// days(1) = 24 * 3600000 = 86400000 ms.
	return (days * hours(24));
    }

    private void assessCache(File cache, long freshMillis, long deadMillis)
    {
	cacheExists = cache.exists();
	long cacheAge = System.currentTimeMillis() - cache.lastModified();

	// Example with freshMillis = hours(24) and deadMillis = days(7): a 2 day old file is old but
	// not dead, so it is downloaded again but kept as a fallback; an 8 day old or missing file is
	// dead.
	if (cacheExists && cacheAge <= deadMillis) {
	    // Is it usable?
	    if (cacheAge <= freshMillis &&
                minimumCacheSize(1) && !forceRefresh) // The !forceRefresh needed so that if the file is in cache, but a refresh
                {                                     // is being asked, we will not read from cache but download it again
		// Fresh, non-empty and no forced refresh: serve from the file without connecting.
		cacheIsOld = false;
		cacheIsDead = false;
		readFromCache = true;
	    } else {
		// Old, but not dead
		cacheIsOld = true;
		cacheIsDead = false;
		readFromCache = false;
	    }

	} else {
	    cacheIsDead = true;
	    cacheIsOld = true;
	    readFromCache = false;
	}
    }

    private void setSourceURL(URL url, File cache)
	throws IOException, FileNotFoundException, CannotConnectException
    {
	try {
	    // Reading from cache puts the local file into the inherited in stream, so no connection is
	    // made.
	    if (readFromCache) {
		in = new BufferedInputStream(new FileInputStream(cache));

	    } else {
		// Connect to the source
		establishConnection(url, cache);

		int response = getResponseCode();

		// Did we receive a valid response code?
		if (response != HttpURLConnection.HTTP_OK) {
		    // A non-200 status is treated like a connection failure and goes to the catch below,
		    // which may fall back to the cache.
		    throw new IOException("Response code was " + response);
		}
		in = in;

		// Set cache
		try {
		    // Creates or truncates the temp file; a failure here only disables caching, and the
		    // download goes on uncached.
		    cacheOutputStream = new FileOutputStream(cacheTmp);
		    cacheIsOpen = true;
		    cacheIsComplete = false;
		    writeToCache = true;
		} catch(Exception e) {
		    writeToCache = false;
		    log.println(this, 4, "The specified cache, " + cache.getName() + ", is inaccessible.");
		}
	    }
	} catch (IOException e) {
	    // Could be thrown by either the connection or the FileInputStream
	    if (cacheIsDead) {
		// Throw the associated exceptions
		throw e;
	    }

	    // Set the cache as source
	    in = new BufferedInputStream(new FileInputStream(cache));
	    // Reached only when the cache is old but not dead; cacheIsOpen false keeps close from
	    // closing an output stream, and readFromCache true keeps commitCache away from the cache.
	    cacheIsOpen = false;
	    cacheIsComplete = false;
	    readFromCache = true;
	}
    }

    public void close()
	throws IOException
    {
	// cacheOutputStream is closed only when setSourceURL or commitCache opened it.
	if (cacheIsOpen) {
	    cacheOutputStream.close();
	}

	// After a successful commit this deletes the empty temp file that commitCache created; after a
	// failed or cancelled download it discards the partial data.
	if (cacheTmp.exists()) {
	    cacheTmp.delete();
	}

	super.close();
    }

    public File getValidCache()
	throws IOException
    {
	// Cleared before reading so that a flag left from an earlier event cannot end the wait below
	// early.
	downloadOperationComplete = false;
	// if there is a valid cache and no forceRefresh, just return it
	if ((readFromCache == true) || (writeToCache == false)) {
		// No download to drive: the length comes from the cache file when reading from cache,
		// otherwise from the superclass, and done goes straight to this object's listeners,
		// bypassing downloadDone and commitCache.
		totalbytes = getContentLength();
		// Integer division, e.g. 250 bytes gives onePercent = 2.
		onePercent = totalbytes/100;
		updateProgress();
		dispatchDoneEvent(new DownloadEvent(this));
	} else { // otherwise, download the cache
		int bytes          = 0;
		int maxbuffersize  = super.getBufferLength();
		byte[] inputbuffer = new byte[maxbuffersize];
		resetProgress();
		// Reading to end of stream copies every chunk into the temp file through read(byte[], int,
		// int).
		bytes = read(inputbuffer, 0, maxbuffersize);
		while (bytes >= 0) {
			bytes = read(inputbuffer, 0, maxbuffersize);
		}

		if (!isCancelEnabled()) {
			log.println(this, 6, "Downloading done " + cache.getName());
				// wait for the operation complete (on commitCache)
			while (!downloadOperationComplete) {
				// Polls every 50 ms until downloadDone or downloadFailed sets
				// downloadOperationComplete, so close does not run before commitCache has renamed
				// the temp file.
				try {
						Thread.sleep(50);
				}
				catch (InterruptedException e) {
					  // do nothing
				}
			}
			close();
		} else {
			// if we were cancelled during the download
			log.println(this, 6, "Cancel downloading done " + cache.getName() );
			// A cancelled download still signals done to this object's listeners before close
			// discards the temp file.
			dispatchDoneEvent(new DownloadEvent(this));
			close();
		}
	}

	// cacheExists is set by assessCache and by a successful commitCache, so this fails only when
	// no cache file existed and none was committed.
	if (!cacheExists) {
	    // Failed and didn't have a cache.
	    dispatchFailedEvent(new DownloadEvent(this));
	    throw new IOException("CachingDownloader.getValidCache(): cache is inaccessible.");
	}

	return cache;
    }

    public boolean isCacheOld() {
	return cacheIsOld;
    }

    public boolean isCacheDead() {
	return cacheIsDead;
    }

    public boolean isSourceCache() {
	return readFromCache;
    }

    // InputStream methods (intercept)

    public int read(byte[] b, int off, int len)
	throws IOException
    {
	int bytesread = -1;

	// At end of stream (-1) nothing is written; otherwise exactly bytesread bytes from off are
	// appended to the temp file and flushed.
	if ((bytesread = super.read(b, off, len)) != -1) {
		// Write to cache only if we have a valid cache
		downloadOperationComplete = false;
	    if (writeToCache) {
	    	cacheOutputStream.write(b, off, bytesread);
	    	cacheOutputStream.flush();
	    }
	}

	return bytesread;
    }

    public int read(byte[] b)
	throws IOException
    {
	return read(b, 0, b.length);
    }

    public int read()
	throws IOException
    {
	int b = -1;

	if ((b = super.read()) != -1) {
		// Write to cache only if we have a valid cache
		downloadOperationComplete = false;
			if (writeToCache) {
	    	cacheOutputStream.write(b);
	    	cacheOutputStream.flush();
	    }
	}

	return b;
    }

    public long skip(long n)
	throws IOException
    {
	// One read into a throwaway buffer, so skipped bytes still reach the cache; returns that
	// read's count, which may be less than n, or -1 at end of stream.
	return read(new byte[(int)n]);
    }

    public boolean markSupported() {
	return false;
    }

    public int getContentLength() {
	int contentLength = 0;

	if (readFromCache) {
	    // For the file case this is the cache file's byte length, cast to int.
	    contentLength = (int)cache.length();
	} else {
	    contentLength = super.getContentLength();
	}

	return contentLength;
    }

    private void commitCache()
	throws IOException
    {
	// When the source is the cache file there is no temp data to commit.
	if (!readFromCache) {
	    // Close and rename the temp file if it has been written in it's
	    // entirety.  Otherwise, delete it.
	    if (cacheIsComplete) {
		cacheOutputStream.close();
		cacheIsOpen = false;
		cacheTmp.renameTo(cache);
		cacheExists = true;
		// A new temp file and stream are prepared at once, so later reads and close still have a
		// valid cacheOutputStream.
		cacheTmp = getTempCache(cache);
		cacheOutputStream = new FileOutputStream(cacheTmp);
		cacheIsOpen = true;
	    } else {
		cacheTmp.delete();
	    }

	    cacheIsComplete = false;
	}

    }

    // DownloadListener mechanism

    public void addListener(DownloadListener listener) {
	// Synchronizing on the Vector orders add and remove against each other.
	synchronized(listeners) {
	    listeners.addElement(listener);
	}
    }

    public void removeListener(DownloadListener listener) {
	synchronized(listeners) {
	    listeners.removeElement(listener);
	}
    }

    /**
     * Progress from the superclass is passed on unchanged to this object's listeners.
     */
    public synchronized void downloadProgress(DownloadEvent event) {
	// Beware of casting EventObject to a downloader, else you pick up
	// all downloaders using this widget.
	dispatchProgressEvent(event);
    }

    /**
     * Marks the temp file complete so commitCache renames it and undoes the mark if the commit
     * fails; it then releases getValidCache's wait and forwards the event.
     */
    public synchronized void downloadDone(DownloadEvent event) {
	// Beware of casting EventObject to a downloader, else you pick up
	// all downloaders using this widget.
	cacheIsComplete = true;

	try {
	    commitCache();
	} catch (IOException e) {
		log.println(this, 6, "CachingDownloader.downloadDone: Could not commit cache.");
	    cacheIsComplete = false;
	}
	downloadOperationComplete = true;
	dispatchDoneEvent(event);
    }

    /**
     * close deletes the partial temp file, and the wait flag is still set, so getValidCache does
     * not poll forever.
     */
    public synchronized void downloadFailed(DownloadEvent event) {
	// Beware of casting EventObject to a downloader, else you pick up
	// all downloaders using this widget.
	try {
	    close();
	} catch (IOException e) {
	   log.println(this, 6, "CachingDownloader.downloadFailed Could not close input stream.");
	}
	downloadOperationComplete = true;
	dispatchFailedEvent(event);
    }

    public boolean minimumCacheSize(int size) {

	// A missing cache passes; only an existing file shorter than size fails, e.g. a 0 byte file
	// with size 1 returns false.
	if (cache.exists() && cache.length() < size) {
	    return false;

	} else {
	    return true;
	}
    }

    // Private methods

    private void establishConnection(URL url, File cache)
	throws IOException, FileNotFoundException, CannotConnectException
    {
	try {
	    super.connectToURL();
	} catch (UnknownHostException uhe) {
	    // UnknownHostException and FileNotFoundException are IOException subclasses, so they are
	    // caught before the general IOException case.
	    throw new CannotConnectException("Unknown host (" +
					     uhe.getMessage() +
					     ") connecting to " +
					     url);
	} catch (FileNotFoundException fe) {
	    throw new FileNotFoundException("File not found: " + url);
	} catch (IOException e) {
	    // With no cache file a failed connection is fatal; with one, the error is only logged and
	    // the method returns normally.
	    if (!cache.exists()) {
		throw new CannotConnectException("Cannot connect to retrieve " +
						 objectName + ": " +
						 e.getMessage(), e);
	    } else {
		log.println(this, 4,
		                   "Cannot connect to retrieve " +
				   objectName + ", using cached copy: " +
				   e.getMessage());
		log.printStackTrace(this, 7, e);
	    }
	}
    }

    // DownloadEvent propagation

    private void dispatchProgressEvent(DownloadEvent event) {
	// Walks the listener Vector's enumeration and calls the callback on each listener in the order
	// they were added.
	Enumeration listnrs = listeners.elements();
	while (listnrs.hasMoreElements()) {
	    ((DownloadListener)listnrs.nextElement()).downloadProgress(event);
	}
    }

    private void dispatchDoneEvent(DownloadEvent event) {
	Enumeration listnrs = listeners.elements();
	while (listnrs.hasMoreElements()) {
	    ((DownloadListener)listnrs.nextElement()).downloadDone(event);
	}
    }

    private void dispatchFailedEvent(DownloadEvent event) {
	Enumeration listnrs = listeners.elements();
	while (listnrs.hasMoreElements()) {
	    ((DownloadListener)listnrs.nextElement()).downloadFailed(event);
	}
    }
}
