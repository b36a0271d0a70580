package com.sun.patchpro.server;

import com.sun.patchpro.host.SessionData;
import com.sun.patchpro.model.DownloadPatchListener;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.PatchBundleInfo;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.util.ConfigException;
import com.sun.patchpro.util.Percentage;

import java.io.File;

/**
 * Interface provide services to Patch Service Provider. It allows you to
 * download realization files and patches.
 *
 */

  public interface PatchServiceProvider
{

    // the following constants are used to represent the file_names of
    // the summary files downloaded by the downloadPatches() operation
    // the pdb.versionString and "_" should be prepended to the
    // file names listed below before checking or downloading the patch summary
    // files
    // for now treat all summary files as text files

    /**
     * Prefix of the download patch summary file name.
     */
    public static final String DOWNLOAD_SUMMARY_FILE_PREFIX = "patchpro_dnld_";

    /**
     * Suffix of the download patch summary file name.
     */
    public static final String DOWNLOAD_SUMMARY_FILE_SUFFIX = "txt";

    /**
     * Default directory name for the download patch summary file.
     */
    public static final String DEFAULT_DOWNLOAD_SUMMARY_FILE_DIR = "/var/tmp/";

    //
    // Methods
    //

    /**
     * Configures the PatchServiceProvider with the given properties. 
     *
     * @param properties the properties this instance of a PSP should 
     * use. This should not be null
     */
    public void configure(PatchProProperties properties);

    /**
     * Downloads the patch database for the version specified.
     *
     * @param version version of patch database
     * @return the temporary location of the local file
     * @exception DownloadPatchDBException
     * @exception NotSupportedException
     * @exception PatchProException
     */
    public File downloadPatchDB(String version) throws
        DownloadPatchDBException, NotSupportedException, PatchProException;

    /**
     * Takes a database version string and returns a local File, like downloadPatchDB. It declares
     * the same three exceptions, so an implementation may report NotSupportedException.
     */
    public File downloadOldPatchDB(String version) throws
        DownloadPatchDBException, NotSupportedException, PatchProException;


    /**
     * Download the realization detectors for the specified version of the
     * database.
     *
     * @param version the desired version
     * @return the temporary location of the file
     * @exception DownloadRealizationException
     * @exception NotSupportedException
     * @exception PatchProException
     */
    public File downloadRealizationDetectors(String version) throws
        DownloadRealizationException, NotSupportedException, PatchProException;

    /**
     * Download the category file for the specified version
     *
     * @param version the desired version
     * @return the temporary location of the file
     * @exception DownloadRealizationException
     * @exception NotSupportedException
     * @exception PatchProException
     */
    public File downloadCategoryFile(String version) throws
        DownloadRealizationException, NotSupportedException, PatchProException;

    /**
     * Download the entitlement file for the specified version.
     *
     * @param version the desired version
     * @return the temporary location of the file
     * @exception DownloadRealizationException
     * @exception NotSupportedException
     * @exception PatchProException
     */
    public File downloadEntitlementFile(String version) throws
        DownloadRealizationException, NotSupportedException, PatchProException;

    /**
     * Download the collection file for the specified version.
     *
     * @param version the desired version
     * @return the temporary location of the file
     * @exception DownloadRealizationException
     * @exception NotSupportedException
     * @exception PatchProException
     */
  
    public File downloadCollectionFile(String version) throws
        DownloadRealizationException, NotSupportedException, PatchProException;

    /**
     * Download the database file (which contains detailed patch list)
     * for the specified version.
     *
     * @param version the desired version
     * @return the temporary location of the file
     * @exception DownloadRealizationException
     * @exception NotSupportedException
     * @exception PatchProException
     */
    public File downloadDatabaseFile(String version) throws
        DownloadRealizationException, NotSupportedException, PatchProException;

    /**
     * Get the detector cache file for the specified database.
     *
     * @param version the version of the database
     * @return the detectors file
     * @exception ConfigException
     */
    public File getDetectorCacheFile(String version) throws ConfigException;

    /**
     * Get the entitlement cache file for the specified database.
     *
     * @param version the version of the database
     * @return the entitlement file
     * @exception ConfigException
     */
    public File getEntitlementCacheFile(String version) throws ConfigException;

    /**
     * The ReadMe of the collection is known only after the collection
     * is downloaded to a host's cache.  This routine returns the path
     * (including the file name) to this ReadMe file.
     *
     * @param version the version of the database providing this collection
     * @return a File containing the path to the ReadMe file of this collection
     * @exception ConfigException
     */
    public File getReadMeCacheFile(String version) throws ConfigException;
    
    /**
     * Get the collection cache file for the specified database.
     *
     * @param version the version of the database
     * @return the collection file
     * @exception ConfigException
     */
    public File getCollectionCacheFile(String version) throws ConfigException;

    /**
     * Get the category cache file for the specified database.
     *
     * @param version the version of the database
     * @return the category file
     * @exception ConfigException
     */
    public File getCategoryCacheFile(String version) throws ConfigException;

    /**
     * Downloads the patches specified by the PatchList into the
     * given destination.
     * <p>
     * This method also downloads a download patch summary file into the
     * "DEFAULT_DOWNLOAD_SUMMARY_FILE_DIR" directory (defined above) with
     * a filename constructed using the DOWNLOAD_SUMMARY_FILE_PREFIX,
     * pdb.versionString, and the DOWNLOAD_SUMMARY_FILE_SUFFIX.  It is up
     * to the caller to read this file and handle any post-processing
     * needed for the patches that were downloaded.
     *
     * @param patches the list of patch bundles to download
     * @param destination the destination of the downloaded patches, either
     *                    a String, StringBuffer, file name, or File
     * @exception DownloadPatchException
     * @exception NotSupportedException
     * @exception PatchProException
     */
    public void downloadPatches(PatchList patches, Object destination)
    throws DownloadPatchException, NotSupportedException, PatchProException;

    /**
     * Downloads the patches specified by the PatchList into the
     * given destination.
     * <p>
     * This method also downloads a download patch summary file into the
     * "DEFAULT_DOWNLOAD_SUMMARY_FILE_DIR" directory (defined above) with
     * a filename constructed using the DOWNLOAD_SUMMARY_FILE_PREFIX,
     * pdb.versionString, and the DOWNLOAD_SUMMARY_FILE_SUFFIX.  It is up
     * to the caller to read this file and handle any post-processing
     * needed for the patches that were downloaded.
     *
     * @param patches the list of patch bundles to download
     * @param destination the destination of the downloaded patches, either
     *                    a String, StringBuffer, file name, or File
     * @param sessionData contains information about the current session
     * @exception DownloadPatchException
     * @exception NotSupportedException
     * @exception PatchProException
     */
    public void downloadPatches(PatchList patches, Object destination, SessionData sessionData)
    throws DownloadPatchException, NotSupportedException, PatchProException;

    /**
     * Downloads the ReadMe file corresponding to the specified
     * version. (If it's the most recent ReadMe file, the current version
     * string can be used.)
     *
     * @param version the version of the database
     * @return the ReadMe file
     * @exception DownloadRealizationException
     * @exception NotSupportedException
     * @exception PatchProException
     */
    public File downloadReadMeFile(String version) throws
        DownloadRealizationException, NotSupportedException, PatchProException;



    /**
     * Registers a listener for patch downloads. This interface does not say whether null or
     * duplicate listeners are accepted, so that is up to each implementation.
     */
    public void addDownloadPatchListener(DownloadPatchListener listener);

    /**
     * Removes a listener added through addDownloadPatchListener.
     */
    public void removeDownloadPatchListener(DownloadPatchListener listener);


    /**
     * Takes a PatchList, the same type downloadPatches accepts, and returns an array of
     * PatchBundleInfo. Failures are reported as PatchProException.
     */
    public PatchBundleInfo[] getDownloadedPatchBundlesInfo(PatchList patchBundles) throws PatchProException;

    /**
     * The return type is Object, matching the destination parameter of downloadPatches, which may
     * be a String, StringBuffer or File. Callers must check the runtime type before using it.
     */
    public Object getDownloadDestination();

    /**
     * Returns true if the patch bundle's signing certificate has been revoked.  Patch service providers
     * are responsible for knowing how to determine the revocation status.
     *
     * @param version the version of the patch db the patch bundle was found in
     * @return true if the patch bundle's signing certificate has been revoked
     * @exception NotSupportedException
     */
  public boolean isCertificateRevoked(String version) throws NotSupportedException;
  
  /**
   * Get the "%" progress currently made during a download
   * The assumption is that this returns something reasonable
   * only while the download is happening
   *
   * @return the completed %
   */  
  public Percentage getProgress();
}
