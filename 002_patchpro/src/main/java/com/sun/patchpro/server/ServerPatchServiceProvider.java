/*
 * Serves the patch database, detectors, readme and similar files from an http or https patch
 * source, and downloads selected patches as one tar bundle that it unpacks and checks. configure
 * must run first: it sets the properties and the source URL, with a trailing slash, that every
 * file name and the default bundle URL are appended to. Named files go through download, which
 * takes its path from cacheFile, so the get...CacheFile methods return the same paths the
 * download... methods fill. downloadPatches records the destination that
 * getDownloadedPatchBundlesInfo and getDownloadDestination read later. It also gathers
 * PatchProExceptions in one vector, and listens to the bundle downloader to pass progress on to
 * its own listeners.
 */
package com.sun.patchpro.server;

import com.sun.patchpro.host.SessionData;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.DownloadPatchEvent;
import com.sun.patchpro.model.DownloadPatchListener;
import com.sun.patchpro.model.Messagable;
import com.sun.patchpro.model.PatchNotAvailableException;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.model.PatchProSigningCertRevokedException;
import com.sun.patchpro.model.PatchSignatureValidationException;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchBundleInfo;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.security.SignatureValidationUtil;
import com.sun.patchpro.util.BundleDownloader;
import com.sun.patchpro.util.CachingDownloader;
import com.sun.patchpro.util.ConfigException;
import com.sun.patchpro.util.Downloader;
import com.sun.patchpro.util.Percentage;
import com.sun.patchpro.util.ProxyServer;
import com.sun.patchpro.util.SunOSTarFileHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The patch service of an <code>http:</code> or <code>https:</code> patch source, a patch server
 * (PatchServer). Files are fetched by name below the source URL (<code>patchdb_</code><i>version</i><code>.zip</code>,
 * <code>detectors_</code><i>version</i><code>.jar</code>, <code>readme_</code><i>version</i>, ...,
 * <code>entitlement</code>) through CachingDownloader into <code>patchpro.cache.directory</code>, each
 * cache file named by its URL;
 * patches come as a tar from the bundle URL (<code>patchpro.public.patch.bundle.url</code> or
 * <code>patchpro.contract.patch.bundle.url</code>, else <i>source</i><code>bundle</code>) through
 * BundleDownloader. Every request carries the asset id and its signature (Downloader).
 */
public class ServerPatchServiceProvider implements PatchServiceProvider, Messagable, DownloadPatchListener {

    /**
     * Set by configure; every other method reads its settings from here.
     */
    private PatchProProperties properties;
    /**
     * Always ends in '/', so source + name is both a file's URL and the key of its cache file.
     */
    private String source;
    /**
     * Holds the destination of the latest downloadPatches call; it stays null until then, and
     * getDownloadDestination then answers null.
     */
    private Object destination = null;
    /**
     * A new one is made on each downloadPatches call; downloadPatchProgress reads its status.
     */
    private BundleDownloader bundleDownloader;
    /**
     * Replaced rather than updated: it takes the bundle's status on each progress event and
     * becomes 100 once the patches are checked.
     */
    private Percentage progress = new Percentage(0);
    /**
     * Notified through a clone, so a listener may add or remove listeners while it is being
     * notified.
     */
    private Vector listeners = new Vector();
    /**
     * Grows across calls: the bundle downloader's exceptions are appended as they are, while
     * record skips one that is already present.
     */
    private Vector exceptions = new Vector();
    private PatchProLog log = PatchProLog.getInstance();

    /**
     * Takes the source URL from <code>patchpro.patch.source</code>, or from
     * <code>patchsvr.source.0.url</code> on a patch server, and hands the proxy settings to the
     * connections.
     */
    public void configure(PatchProProperties properties) {
        this.properties = properties;
        // patchpro.ispatchserver must equal "true" exactly; any other value, or none, selects
        // patchpro.patch.source.
        source = properties.getProperty(
            properties.getProperty("patchpro.ispatchserver", "false").equals("true")
            ? "patchsvr.source.0.url" : "patchpro.patch.source");
        if (!source.endsWith("/"))
            source = source + "/";
        // Constructed only for its effect; the instance is not kept.
        new ProxyServer();
        // The credentials are installed only when a user is set, and the password defaults to
        // empty. Authenticator.setDefault is process-wide, so it also answers the other
        // connections of the JVM.
        String user = properties.getProperty("patchpro.proxy.user", "");
        if (user.length() > 0)
            Authenticator.setDefault(new ServerProxyAuthenticator(user, properties.getProperty("patchpro.proxy.passwd", "")));
    }

    public File downloadPatchDB(String version)
        throws DownloadPatchDBException, NotSupportedException, PatchProException {
        // For example, version 3 is fetched from source + "patchdb_3.zip" and cached under that
        // URL's encoded name.
        return download("patchdb_" + version + ".zip");
    }

    /** The server keeps every version under its own name. */
    public File downloadOldPatchDB(String version)
        throws DownloadPatchDBException, NotSupportedException, PatchProException {
        return downloadPatchDB(version);
    }

    public File downloadRealizationDetectors(String version)
        throws DownloadRealizationException, NotSupportedException, PatchProException {
        return download("detectors_" + version + ".jar");
    }

    public File downloadCategoryFile(String version)
        throws DownloadRealizationException, NotSupportedException, PatchProException {
        return download("category_" + version);
    }

    /** The entitlement file of this host's asset, which the server reads from the request. */
    public File downloadEntitlementFile(String assetToken)
        throws DownloadRealizationException, NotSupportedException, PatchProException {
        return download("entitlement");
    }

    public File downloadCollectionFile(String version)
        throws DownloadRealizationException, NotSupportedException, PatchProException {
        return download("collection_" + version);
    }

    public File downloadDatabaseFile(String version)
        throws DownloadRealizationException, NotSupportedException, PatchProException {
        return download("database_" + version);
    }

    public File downloadReadMeFile(String version)
        throws DownloadRealizationException, NotSupportedException, PatchProException {
        return download("readme_" + version);
    }

    public File getDetectorCacheFile(String version) throws ConfigException {
        // Returns the path that download fills, without any network access; the file may not exist
        // yet.
        return cacheFile("detectors_" + version + ".jar");
    }

    public File getEntitlementCacheFile(String assetToken) throws ConfigException {
        // The same path for every asset token, matching downloadEntitlementFile.
        return cacheFile("entitlement");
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
        // A null session skips the per-patch downloaded and unavailable records.
        downloadPatches(patches, destination, null);
    }

    /**
     * Downloads the selected patches as one tar and unpacks it into the destination. When
     * downloads are authenticated, a revoked signing certificate stops the download, and a jar
     * patch that is not signed by it is deleted and recorded as unavailable.
     */
    public void downloadPatches(PatchList patches, Object destination, SessionData sessionData)
        throws DownloadPatchException, NotSupportedException, PatchProException {
        // Stored before anything can fail, so getDownloadDestination reports it even after a
        // failed download.
        this.destination = destination;
        File dir = new File(destination.toString());
        // An existing directory is reused; if a missing one cannot be created, the call ends
        // before any network use.
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new DownloadPatchException("Cannot create the download directory " + dir + ".");
        boolean authenticate = properties.downloadAuthenticationRequired();
        // The revocation check runs only when authentication is required and a CRL URL is set, so
        // the exception for a missing URL cannot arise here; its other failures still reach the
        // caller.
        if (authenticate && properties.getProperty("patchpro.security.crl.source.url", "").length() > 0
            && isCertificateRevoked(properties.getProperty("patchpro.patchset"))) {
            log.println(this, 2, "The patch signing certificate is on the revocation list "
                        + properties.getProperty("patchpro.security.crl.source.url") + ".");
            record(new PatchProSigningCertRevokedException("PatchProSigningCertRevokedException",
                PatchProSigningCertRevokedException.MESSAGE, PatchProSigningCertRevokedException.REMEDY, 3));
            throw new DownloadPatchException(DownloadPatchException.SIGNING_CERT_REVOKED);
        }

        // The finally block deletes this tar whether or not unpacking succeeds, which leaves only
        // the unpacked images in the destination.
        File tar = new File(dir, BundleDownloader.defaultBundleName);
        try {
            // With neither bundle URL set, the bundle is requested from source + "bundle"; when
            // either is set, the no-argument BundleDownloader is used.
            if (properties.getProperty("patchpro.public.patch.bundle.url", "").length() == 0
                && properties.getProperty("patchpro.contract.patch.bundle.url", "").length() == 0)
                bundleDownloader = new BundleDownloader(source + "bundle");
            else
                bundleDownloader = new BundleDownloader();
            // Registered so that the bundle's progress events reach downloadPatchProgress and are
            // passed on from there.
            bundleDownloader.addDownloadListener(this);
            bundleDownloader.download(patches, dir.getPath());
            // Added without record's duplicate check.
            exceptions.addAll(bundleDownloader.getPatchProExceptions());
            // A download that ends without the tar is an error even when the downloader reported
            // no problem.
            if (!tar.isFile())
                throw new DownloadPatchException("The patch server sent no patches.");
            new SunOSTarFileHandler().extract(dir.getPath(), dir.getPath(), tar.getName(), false);
        } catch (DownloadPatchException e) {
            throw e;
        } catch (Exception e) {
            log.printStackTrace(this, 3, e);
            throw new DownloadPatchException(e.getMessage());
        } finally {
            tar.delete();
        }

        // Created only when the first jar needs checking, then passed back into
        // getValidationUtility for each later jar.
        SignatureValidationUtil validator = null;
        for (int i = 0; i < patches.size(); i++) {
            try {
                if (!patches.getSelectionStatus(i))
                    continue;
                Patch patch = patches.getPatchAt(i);
                // Only images[0] is examined, so when several images match a patch, only the first
                // is checked.
                File[] images = FileSystemPatchServiceProvider.images(dir, patch.getPatchID().getPatchID());
                if (images.length == 0) {
                    record(new PatchNotAvailableException("PatchNotAvailableException",
                        PatchNotAvailableException.MESSAGE, PatchNotAvailableException.REMEDY, 3));
                    if (sessionData != null)
                        sessionData.addPatchUnavailable(patch, "This patch could not be found");
                    continue;
                }
                // Signature checks apply to jar images only.
                if (authenticate && images[0].getName().endsWith(".jar")) {
                    try {
                        validator = SignatureValidationUtil.getValidationUtility(properties, validator);
                        validator.validateJarFile(images[0].getPath());
                    } catch (Exception e) {
                        log.println(this, 3, images[0] + " failed the signature check: " + e);
                        // The rejected image is removed from the destination, so
                        // getDownloadedPatchBundlesInfo no longer finds it.
                        images[0].delete();
                        record(new PatchSignatureValidationException("PatchSignatureValidationException",
                            PatchSignatureValidationException.MESSAGE, PatchSignatureValidationException.REMEDY, 3));
                        if (sessionData != null)
                            sessionData.addPatchUnavailable(patch, "The patch signature is not valid");
                        continue;
                    }
                }
                if (sessionData != null)
                    sessionData.addPatchDownloaded(patch);
            } catch (NoSuchPatchException e) {
                // A patch whose ID cannot be read is logged and skipped, and nothing is recorded
                // for it in the session.
                log.println(this, 5, "Skipping a patch with " + e.getMessage());
            }
        }
        // Progress reaches 100 only after the bundle is unpacked and checked; downloadPatchDone
        // then goes to a snapshot of the listeners.
        progress = new Percentage(100);
        Enumeration e = ((Vector) listeners.clone()).elements();
        while (e.hasMoreElements()) {
            ((DownloadPatchListener) e.nextElement()).downloadPatchDone(new DownloadPatchEvent(this));
        }
    }

    /** The patch images of the list found in the download destination. */
    public PatchBundleInfo[] getDownloadedPatchBundlesInfo(PatchList patches) throws PatchProException {
        // Lists whatever is in the latest destination, so downloadPatches must have run first.
        return FileSystemPatchServiceProvider.bundlesInfo(new File(destination.toString()), patches);
    }

    public Object getDownloadDestination() {
        return destination == null ? null : destination.toString();
    }

    /**
     * Checks the signing certificate (<code>patchpro.security.patch.signingcert.alias</code> in
     * <code>patchpro.security.kslocation</code>) against the revocation list at
     * <code>patchpro.security.crl.source.url</code>.
     */
    public boolean isCertificateRevoked(String version) throws NotSupportedException {
        String crl = properties.getProperty("patchpro.security.crl.source.url", "");
        // Checked first, so a missing setting is reported before the keystore is touched.
        if (crl.length() == 0)
            throw new NotSupportedException("patchpro.security.crl.source.url is not set.");
        try {
            // A JKS keystore of the SUN provider, loaded from patchpro.security.kslocation; its
            // stream is closed even if loading fails.
            KeyStore keystore = KeyStore.getInstance("JKS", "SUN");
            InputStream in = new FileInputStream(properties.getProperty("patchpro.security.kslocation"));
            try {
                keystore.load(in, null);
            } finally {
                in.close();
            }
            // The Downloader itself is the stream that generateCRL reads, so connectToURL must
            // come before the read, and close follows in finally.
            Downloader downloader = new Downloader(new URL(crl));
            downloader.connectToURL();
            try {
                // Answers for the certificate stored under the signing alias in the loaded
                // keystore.
                return ((X509CRL) CertificateFactory.getInstance("X.509").generateCRL(downloader))
                    .isRevoked(keystore.getCertificate(properties.getProperty("patchpro.security.patch.signingcert.alias")));
            } finally {
                downloader.close();
            }
        } catch (Exception e) {
            // Any failure, whether a bad URL, an unreadable keystore or CRL, or a failed cast,
            // becomes NotSupportedException, so callers see that the check could not be made
            // rather than "not revoked".
            log.printStackTrace(this, 3, e);
            throw new NotSupportedException("Cannot check the signing certificate against " + crl + ": " + e.getMessage());
        }
    }

    public Percentage getProgress() {
        return progress;
    }

    public Collection getPatchProExceptions() {
        // Returns the live vector, not a copy, so callers see later additions.
        return exceptions;
    }

    public void addDownloadPatchListener(DownloadPatchListener listener) {
        listeners.addElement(listener);
    }

    public void removeDownloadPatchListener(DownloadPatchListener listener) {
        listeners.removeElement(listener);
    }

    /** The bundle's progress, handed on. */
    public void downloadPatchProgress(DownloadPatchEvent event) {
        // Progress is taken from the bundle downloader's status, not from the event, and each
        // listener gets a new event whose source is this provider.
        progress = bundleDownloader.getStatus();
        Enumeration e = ((Vector) listeners.clone()).elements();
        while (e.hasMoreElements()) {
            ((DownloadPatchListener) e.nextElement()).downloadPatchProgress(new DownloadPatchEvent(this));
        }
    }

    /** The end of the bundle is not yet the end of the download: it is unpacked and checked first. */
    public void downloadPatchDone(DownloadPatchEvent event) {
    }

    public void downloadPatchFailed(DownloadPatchEvent event) {
        // Only logged; the failure then shows through the tar check in downloadPatches or through
        // the bundle's exceptions.
        log.println(this, 3, "The patch bundle download failed: " + event.getErrorMessage());
    }

    private void record(PatchProException e) {
        // Uses contains, so an exception equal to one already recorded is not added again.
        if (!exceptions.contains(e))
            exceptions.addElement(e);
    }

    /** The cache file of the server's file, named by its URL as MemoryPatchDBBuilder names its own. */
    private File cacheFile(String name) throws ConfigException {
        String cache = properties.getProperty("patchpro.cache.directory");
        // A missing or empty cache directory is a ConfigException, raised before any download
        // starts.
        if (cache == null || cache.length() == 0)
            throw new ConfigException("patchpro.cache.directory is not set.");
        return new File(cache, URLEncoder.encode(source + name)).getAbsoluteFile();
    }

    /**
     * The named file of the server, from the cache while it is fresh
     * (<code>patchpro.cache.old.age.days.database</code>), else downloaded again; the cached copy
     * stands in for a failed download until <code>patchpro.cache.dead.age.days.database</code>.
     */
    private File download(String name) throws PatchProException {
        File cache = cacheFile(name);
        // Creates the cache directory, if needed, before CachingDownloader writes into it.
        cache.getParentFile().mkdirs();
        try {
            // Both ages are whole days read from the properties; a missing or non-numeric value
            // throws NumberFormatException, which is not caught here.
            return new CachingDownloader(name, new URL(source + name), cache,
                CachingDownloader.days(Integer.parseInt(properties.getProperty("patchpro.cache.old.age.days.database"))),
                CachingDownloader.days(Integer.parseInt(properties.getProperty("patchpro.cache.dead.age.days.database"))))
                .getValidCache();
        } catch (IOException e) {
            // Wraps any I/O failure with the file name and the source, and keeps the cause.
            throw new PatchProException("Cannot download " + name + " from " + source + ": " + e.getMessage(), e);
        }
    }
}
