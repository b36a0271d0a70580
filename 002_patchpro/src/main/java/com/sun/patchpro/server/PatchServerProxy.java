/*
 * Picks and loads a patch service provider from the configured source URL, then acts as a thin
 * front that forwards every download, cache-file, listener and progress call to it. The
 * constructor reads the source URL from a patch-server property or a client property, chooses the
 * provider class by URL prefix, builds it by reflection and configures it with the same
 * properties. Behaviour, results and exceptions of every call after construction therefore come
 * from that provider. One proxy serves one set of properties; GroupPatchDownloader makes a new one
 * for each host.
 */
package com.sun.patchpro.server;

import com.sun.patchpro.host.SessionData;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.DownloadPatchListener;
import com.sun.patchpro.model.Messagable;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.PatchBundleInfo;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.util.ConfigException;
import com.sun.patchpro.util.Percentage;

import java.io.File;
import java.util.Collection;

public class PatchServerProxy
	implements Messagable
{
    /**
     * Set once in the constructor and already configured when any forwarding method runs.
     */
    PatchServiceProvider provider;
    PatchProLog log = PatchProLog.getInstance();

    public PatchServerProxy
    (PatchProProperties properties)
    throws PatchServerProxyException, PatchProException {

	// Patch servers read the first server source URL, other hosts the client patch source
	// property.
	boolean isPatchServer =
	properties.getProperty("patchpro.ispatchserver").equals("true");

	String property;
	if (isPatchServer) {
	    property = "patchsvr.source.0.url";
	} else {
	    property = "patchpro.patch.source";
	}
	String url = properties.getProperty(property);
	// Both a missing property and an empty string stop construction here.
	if ((url == null) || (url.length() == 0)) {
	    String message = "patchpro.patch.source not specified.";
	    log.println(this, 2, message);
	    throw new PatchServerProxyException(message);
	}

	String adaptor = null;
	if (url.indexOf("file:") == 0) {
		adaptor = "com.sun.patchpro.server.FileSystemPatchServiceProvider";

	} else if ((url.indexOf("https:") == 0) || (url.indexOf("http:") == 0)) {
	    // Both branches choose the same provider class.
	    if (isPatchServer) {
		adaptor = "com.sun.patchpro.server.ServerPatchServiceProvider";
	    } else {
		adaptor = "com.sun.patchpro.server.ServerPatchServiceProvider";
	    }

	} else {
	    String message = "Unknown protocol: " + url;
	    log.println(this, 2, message);
	    throw new PatchServerProxyException(message);
	}

	log.println(this, 7, "Adaptor is: " + adaptor);

	try {
	    Class implClass;
	    // Needs a public no-argument constructor on the provider class; configure must run before
	    // any forwarding call.
	    implClass = Class.forName(adaptor);
	    provider = (PatchServiceProvider) implClass.newInstance();
	    provider.configure(properties);

	} catch(ClassNotFoundException cnfe) {
	    log.printStackTrace(this, 2, cnfe);
	    throw new PatchServerProxyException(cnfe);

	} catch(InstantiationException ie) {
	    log.printStackTrace(this, 2, ie);
	    throw new PatchServerProxyException(ie);

	} catch(IllegalAccessException iae) {
	    log.printStackTrace(this, 2, iae);
	    throw new PatchServerProxyException(iae);
	}
    }

    /**
     * This and the following download methods return whatever file the provider produces and pass
     * its exceptions straight through.
     */
    public File downloadPatchDB
	(String asset_token)
	throws DownloadPatchDBException, NotSupportedException, PatchProException {
	return provider.downloadPatchDB(asset_token);
    }

    public File downloadOldPatchDB(String asset_token)
           throws DownloadPatchDBException, NotSupportedException, PatchProException
    {
           return provider.downloadOldPatchDB(asset_token);
    }

    public File downloadRealizationDetectors
	(String asset_token)
	throws DownloadRealizationException, NotSupportedException, PatchProException {
	return provider.downloadRealizationDetectors(asset_token);
    }

    public File downloadCategoryFile
	(String asset_token)
	throws DownloadDocumentFileException,
               NotSupportedException,
               PatchProException {

	return provider.downloadCategoryFile(asset_token);

    }

    public File downloadCollectionFile
	(String asset_token)
	throws DownloadDocumentFileException,
               NotSupportedException,
               PatchProException {

	return provider.downloadCollectionFile(asset_token);

    }

    public File downloadEntitlementFile
	(String asset_token)
	throws DownloadDocumentFileException,
               NotSupportedException,
               PatchProException {

	return provider.downloadEntitlementFile(asset_token);

    }

    public File downloadDatabaseFile
	(String asset_token)
	throws DownloadDocumentFileException,
               NotSupportedException,
               PatchProException {

	return provider.downloadDatabaseFile(asset_token);

    }

    /**
     * Cache-file getters name where the provider keeps each file for an asset token, without
     * downloading it.
     */
    public File getDetectorCacheFile(String asset_token) throws ConfigException {
	return provider.getDetectorCacheFile(asset_token);
    }

    public File getEntitlementCacheFile(String asset_token) throws ConfigException {
	return provider.getEntitlementCacheFile(asset_token);
    }

    public File getReadMeCacheFile(String asset_token) throws ConfigException {
	return provider.getReadMeCacheFile(asset_token);
    }

    public File getCollectionCacheFile(String asset_token) throws ConfigException {
	return provider.getCollectionCacheFile(asset_token);
    }

    public File getCategoryCacheFile(String asset_token) throws ConfigException {
	return provider.getCategoryCacheFile(asset_token);
    }

    public void downloadPatches
	(PatchList patchList, Object destination)
	throws DownloadPatchException, NotSupportedException, PatchProException {

	provider.downloadPatches(patchList, destination);
    }

    /**
     * Overload that GroupPatchDownloader uses, giving the provider the host's session data.
     */
    public void downloadPatches
	(PatchList patchList, Object destination, SessionData sessionData)
	throws DownloadPatchException, NotSupportedException, PatchProException {

	provider.downloadPatches(patchList, destination, sessionData);
    }

    public File downloadReadMeFile
	(String asset_token)
	throws DownloadDocumentFileException,
	       NotSupportedException,
	       PatchProException {

	return provider.downloadReadMeFile(asset_token);
    }

    public PatchBundleInfo[] getDownloadedPatchBundlesInfo
	(PatchList patchList)
	throws PatchProException {

	return provider.getDownloadedPatchBundlesInfo(patchList);
    }

    /**
     * Typed as Object; GroupPatchDownloader casts the result to a String path.
     */
    public Object getDownloadDestination() {
	return provider.getDownloadDestination();
    }

    /**
     * Listeners attach to the provider, so events reach them with the provider's own event
     * objects.
     */
    public void addDownloadPatchListener(DownloadPatchListener listener) {
	provider.addDownloadPatchListener(listener);
    }

    public void removeDownloadPatchListener(DownloadPatchListener listener) {
	provider.removeDownloadPatchListener(listener);
    }

    public boolean isCertificateRevoked(String asset_token) throws NotSupportedException {
	return provider.isCertificateRevoked(asset_token);
    }

    /**
     * GroupPatchDownloader reads this while handling progress events to compute its per-host
     * share.
     */
    public Percentage getProgress() {
	return provider.getProgress();
    }

    /**
     * Get the PatchPro exceptions collected by the provider.
     * @return Collection of PatchProMessage, or null if the provider
     * does not collect them
     */

    public Collection getPatchProExceptions() {
	// Only providers that also implement Messagable collect exceptions; others yield null, which
	// callers check before use.
	if (provider instanceof Messagable) {
	    return ((Messagable)provider).getPatchProExceptions();
	} else
	    return null;
    }

}
