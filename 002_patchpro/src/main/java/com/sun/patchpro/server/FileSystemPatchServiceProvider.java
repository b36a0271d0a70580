/*
 * Serves patch data from a local directory. configure fixes the source directory, and each
 * download method maps a versioned name to a file there and copies it into the cache directory.
 * downloadPatches copies the selected patches into a destination and records each one's outcome in
 * SessionData. It also updates progress, notifies listeners and gathers
 * PatchNotAvailableExceptions. configure must run first, since properties and source are used by
 * every other method. The destination remembered by downloadPatches is later read by
 * getDownloadedPatchBundlesInfo and getDownloadDestination.
 */
package com.sun.patchpro.server;

import com.sun.patchpro.host.SessionData;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.DownloadPatchEvent;
import com.sun.patchpro.model.DownloadPatchListener;
import com.sun.patchpro.model.InvalidPatchSourceDirectoryException;
import com.sun.patchpro.model.Messagable;
import com.sun.patchpro.model.PatchNotAvailableException;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchBundleInfo;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.util.ConfigException;
import com.sun.patchpro.util.Percentage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The patch service of a <code>file:</code> patch source, a directory that holds
 * <ul>
 * <li><code>patchdb_</code><i>version</i><code>.zip</code>, the patch database,</li>
 * <li><code>detectors_</code><i>version</i><code>.jar</code>, the realization detectors,</li>
 * <li><code>readme_</code><i>version</i>, <code>category_</code><i>version</i>,
 *     <code>collection_</code><i>version</i> and <code>database_</code><i>version</i>,</li>
 * <li><code>entitlement/entitlement_patchsource</code>, the entitlement file (EntitlementUtil),</li>
 * <li>the patches, each a file <i>patchID</i>.jar, .zip, .tar or .tar.Z, or a directory
 *     <i>patchID</i>.</li>
 * </ul>
 * Files are copied into <code>patchpro.cache.directory</code>, patches into the download
 * destination.
 */
public class FileSystemPatchServiceProvider implements PatchServiceProvider, Messagable {

    private PatchProProperties properties;
    private File source;
    /**
     * Set by each downloadPatches call and read afterwards by getDownloadedPatchBundlesInfo and
     * getDownloadDestination.
     */
    private Object destination = null;
    /**
     * Replaced after every patch in downloadPatches and left at 100 when the run finishes.
     */
    private Percentage progress = new Percentage(0);
    private Vector listeners = new Vector();
    /**
     * Collects unavailability errors across runs; an error is added only when no equal one is
     * already held.
     */
    private Vector exceptions = new Vector();
    private PatchProLog log = PatchProLog.getInstance();

    /**
     * Takes the source directory from <code>patchpro.patch.source</code>, or from
     * <code>patchsvr.source.0.url</code> on a patch server.
     */
    public void configure(PatchProProperties properties) {
        this.properties = properties;
        // On a patch server the upstream source URL is used instead of the client's patch source
        // setting.
        String url = properties.getProperty(
            properties.getProperty("patchpro.ispatchserver", "false").equals("true")
            ? "patchsvr.source.0.url" : "patchpro.patch.source");
        // new File(URI) accepts only an absolute hierarchical file: URI and throws
        // IllegalArgumentException otherwise, so configure fails for other schemes.
        source = new File(URI.create(url));
    }

    public File downloadPatchDB(String version)
        throws DownloadPatchDBException, NotSupportedException, PatchProException {
        // sourceDirectory() runs first, so a missing source directory raises
        // InvalidPatchSourceDirectoryException before the file check.
        File db = new File(sourceDirectory(), "patchdb_" + version + ".zip");
        if (!db.isFile())
            throw new DownloadPatchDBException("The patch database " + db.getName()
                                               + " is not in the patch source " + source + ".");
        return copyToCache(db);
    }

    /** A file source keeps every version under its own name. */
    public File downloadOldPatchDB(String version)
        throws DownloadPatchDBException, NotSupportedException, PatchProException {
        return downloadPatchDB(version);
    }

    public File downloadRealizationDetectors(String version)
        throws DownloadRealizationException, NotSupportedException, PatchProException {
        // The cache file's name doubles as the source file's name, so the cached copy always has
        // the same name as the source copy.
        return download(getDetectorCacheFile(version));
    }

    public File downloadCategoryFile(String version)
        throws DownloadRealizationException, NotSupportedException, PatchProException {
        return download(getCategoryCacheFile(version));
    }

    public File downloadEntitlementFile(String assetToken)
        throws DownloadRealizationException, NotSupportedException, PatchProException {
        // Called only to validate the source directory; EntitlementUtil then works on the source
        // path.
        sourceDirectory();
        return new EntitlementUtil(source.getPath()).downloadEntitlementFile(assetToken);
    }

    public File downloadCollectionFile(String version)
        throws DownloadRealizationException, NotSupportedException, PatchProException {
        return download(getCollectionCacheFile(version));
    }

    public File downloadDatabaseFile(String version)
        throws DownloadRealizationException, NotSupportedException, PatchProException {
        // Unlike the other kinds there is no getter for this cache name, so it is built inline.
        return download(cacheFile("database_" + version));
    }

    public File downloadReadMeFile(String version)
        throws DownloadRealizationException, NotSupportedException, PatchProException {
        return download(getReadMeCacheFile(version));
    }

    public File getDetectorCacheFile(String version) throws ConfigException {
        return cacheFile("detectors_" + version + ".jar");
    }

    public File getEntitlementCacheFile(String assetToken) throws ConfigException {
        // Unlike the other cache getters, this path comes from EntitlementUtil rather than from
        // patchpro.cache.directory.
        return new File(new EntitlementUtil(source.getPath()).mapAssetID2EntitlementFullFileName(assetToken));
    }

    public File getReadMeCacheFile(String version) throws ConfigException {
        return cacheFile("readme_" + version);
    }

    public File getCollectionCacheFile(String version) throws ConfigException {
        return cacheFile("collection_" + version);
    }

    public File getCategoryCacheFile(String version) throws ConfigException {
        return cacheFile("category_" + version);
    }

    public void downloadPatches(PatchList patches, Object destination)
        throws DownloadPatchException, NotSupportedException, PatchProException {
        downloadPatches(patches, destination, null);
    }

    /**
     * Copies the selected patches into the destination. A patch the source
     * lacks is recorded as unavailable, one already in the destination as
     * already present, a copied one as downloaded.
     */
    public void downloadPatches(PatchList patches, Object destination, SessionData sessionData)
        throws DownloadPatchException, NotSupportedException, PatchProException {
        this.destination = destination;
        File dir = new File(destination.toString());
        if (!source.isDirectory())
            throw new DownloadPatchException("The patch source " + source + " is not a directory.");
        // mkdirs creates any missing parents; the check fails only when the directory neither
        // exists nor can be created.
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new DownloadPatchException("Cannot create the download directory " + dir + ".");

        for (int i = 0; i < patches.size(); i++) {
            try {
                if (!patches.getSelectionStatus(i))
                    continue;
                Patch patch = patches.getPatchAt(i);
                // Only the first matching image is copied, even when the source holds several
                // formats of the same patch.
                File[] images = images(source, patch.getPatchID().getPatchID());
                if (images.length == 0) {
                    log.println(this, 4, patch.getPatchID().getPatchID() + " is not in the patch source " + source);
                    PatchProException e = new PatchNotAvailableException("PatchNotAvailableException",
                        PatchNotAvailableException.MESSAGE, PatchNotAvailableException.REMEDY, 3);
                    // The error is kept for getPatchProExceptions and does not stop the loop, so
                    // other patches are still copied.
                    if (!exceptions.contains(e))
                        exceptions.addElement(e);
                    if (sessionData != null)
                        sessionData.addPatchUnavailable(patch, "This patch could not be found");
                } else if (copy(images[0], new File(dir, images[0].getName()))) {
                    if (sessionData != null)
                        sessionData.addPatchDownloaded(patch);
                } else if (sessionData != null) {
                    sessionData.addPatchAlreadyPresent(patch);
                }
            } catch (NoSuchPatchException e) {
                log.println(this, 5, "Skipping a patch with " + e.getMessage());
            } catch (IOException e) {
                throw new DownloadPatchException(e.getMessage());
            }
            // Progress also advances for unselected and skipped patches. Example: with 3 patches
            // it goes 33, 66, 100 by integer division.
            progress = new Percentage((i + 1) * 100 / patches.size());
            dispatchProgressEvent(new DownloadPatchEvent(this));
        }
        progress = new Percentage(100);
        dispatchDoneEvent(new DownloadPatchEvent(this));
    }

    /** The patch images of the list found in the download destination. */
    public PatchBundleInfo[] getDownloadedPatchBundlesInfo(PatchList patches) throws PatchProException {
        // Looks in the destination of the most recent downloadPatches call.
        return bundlesInfo(new File(destination.toString()), patches);
    }

    /** The patch images of the list found in dir. */
    static PatchBundleInfo[] bundlesInfo(File dir, PatchList patches) throws PatchProException {
        // Unlike downloadPatches, every image of each patch is reported, so one patch may yield
        // several entries.
        Vector found = new Vector();
        for (int i = 0; i < patches.size(); i++) {
            String id = patches.getPatchAt(i).getPatchID().getPatchID();
            File[] images = images(dir, id);
            for (int j = 0; j < images.length; j++) {
                found.addElement(new PatchBundleInfo(id, images[j].getName(), images[j].length()));
            }
        }
        PatchBundleInfo[] result = new PatchBundleInfo[found.size()];
        found.copyInto(result);
        return result;
    }

    public Object getDownloadDestination() {
        return destination == null ? null : destination.toString();
    }

    /** A file source has no certificate revocation list. */
    public boolean isCertificateRevoked(String version) throws NotSupportedException {
        throw new NotSupportedException("A file patch source has no certificate revocation list.");
    }

    public Percentage getProgress() {
        return progress;
    }

    public Collection getPatchProExceptions() {
        return exceptions;
    }

    public void addDownloadPatchListener(DownloadPatchListener listener) {
        listeners.addElement(listener);
    }

    public void removeDownloadPatchListener(DownloadPatchListener listener) {
        listeners.removeElement(listener);
    }

    private File sourceDirectory() throws PatchProException {
        if (!source.isDirectory())
            throw new InvalidPatchSourceDirectoryException("InvalidPatchSourceDirectoryException",
                InvalidPatchSourceDirectoryException.MESSAGE, InvalidPatchSourceDirectoryException.REMEDY, 3);
        return source;
    }

    private File cacheFile(String name) throws ConfigException {
        // Every cached file lands here; ConfigException is thrown when the setting is absent or
        // empty.
        String cache = properties.getProperty("patchpro.cache.directory");
        if (cache == null || cache.length() == 0)
            throw new ConfigException("patchpro.cache.directory is not set.");
        return new File(cache, name);
    }

    /** Copies the source file of the cache file's name into the cache. */
    private File download(File cached) throws PatchProException {
        File file = new File(sourceDirectory(), cached.getName());
        if (!file.isFile())
            throw new DownloadRealizationException(file.getName() + " is not in the patch source " + source + ".");
        return copyToCache(file);
    }

    private File copyToCache(File file) throws PatchProException {
        File cached = cacheFile(file.getName());
        try {
            // Creates the cache directory on first use; copy's return value is ignored because an
            // up-to-date cached file is as good as a fresh copy.
            cached.getParentFile().mkdirs();
            copy(file, cached);
        } catch (IOException e) {
            throw new PatchProException("Cannot copy " + file + " to " + cached + ".", e);
        }
        return cached;
    }

    /** The files and directories of dir named id or id with a suffix. */
    static File[] images(File dir, String id) {
        Vector found = new Vector();
        // list() returns null when dir is not a readable directory, which gives an empty result
        // instead of an exception.
        String[] names = dir.list();
        for (int i = 0; names != null && i < names.length; i++) {
            // The dot requirement keeps one ID from matching a longer one: for id 123456-01,
            // "123456-01" and "123456-01.tar.Z" match but "123456-010.zip" does not.
            if (names[i].equals(id) || names[i].startsWith(id + "."))
                found.addElement(new File(dir, names[i]));
        }
        File[] result = new File[found.size()];
        found.copyInto(result);
        return result;
    }

    /**
     * Copies a file or a directory tree; false when an equal file is there already.
     */
    private static boolean copy(File from, File to) throws IOException {
        // A directory is recreated and walked recursively and always reports true, even when every
        // file inside was already up to date.
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++) {
                copy(new File(from, names[i]), new File(to, names[i]));
            }
            return true;
        }
        // Skips the copy when the target has the same length and is at least as new as the source.
        if (to.isFile() && to.length() == from.length() && to.lastModified() >= from.lastModified())
            return false;
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        // Copying the source's timestamp lets the next call's length-and-date test recognise the
        // file as current.
        to.setLastModified(from.lastModified());
        return true;
    }

    private void dispatchProgressEvent(DownloadPatchEvent event) {
        // Iterates over a clone, so a listener may add or remove listeners during dispatch without
        // disturbing the loop.
        Enumeration e = ((Vector) listeners.clone()).elements();
        while (e.hasMoreElements()) {
            ((DownloadPatchListener) e.nextElement()).downloadPatchProgress(event);
        }
    }

    private void dispatchDoneEvent(DownloadPatchEvent event) {
        // Same cloning as for progress events, for the final notification.
        Enumeration e = ((Vector) listeners.clone()).elements();
        while (e.hasMoreElements()) {
            ((DownloadPatchListener) e.nextElement()).downloadPatchDone(event);
        }
    }
}
