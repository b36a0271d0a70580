package com.sun.patchpro.server;

import com.sun.patchpro.entitlement.EntitlementData;
import com.sun.patchpro.entitlement.EntitlementServiceException;
import com.sun.patchpro.entitlement.EntitlementServiceRemoteException;
import com.sun.patchpro.entitlement.EntitlementServices;
import com.sun.patchpro.model.PatchProProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Random;

/**
 * This class will download entitlement file and manage the cache for the entitlement file.
 */
public class EntitlementUtil {

    private String patchSourceLocation;
    private String patchSourceEntitlementFile;
    private String cacheLocation;
    private String entitlement_name;
    /**
     * Cache lifetime in hours; maxcacheTime holds the same span in milliseconds.
     */
    private int expiredTime;
    private long maxcacheTime;
    private EntitlementServices eservice;
    private Random Rgenerator;
    private boolean debug = false;
    private boolean isdeliveryserver = false;

    /**
     * This constructor will instantiate EntitlementUtil.
     *
     * @param patchSourceLocation the patch source directory.  It's only used when this is not a delivery server.
     */
    public EntitlementUtil(String patchSourceLocation) {
        this.patchSourceLocation = patchSourceLocation;

	PatchProProperties properties = PatchProProperties.getInstance();

        // All settings are read once here, so later property changes do not affect this instance.
        entitlement_name = properties.getProperty("patchro.entitlement.name", "entitlement");
	isdeliveryserver = properties.getProperty("patchpro.isdeliveryserver", "false").equals("true");
        cacheLocation = properties.getProperty("patchsvr.cache.location", "/tmp");
        String ent_max_cachetime = properties.getProperty("patchsvr.entitlement.cache.ws.age");
        debug = properties.getProperty("patchpro.debug", "false").equals("true");

        // cacheLocation ends with a separator so file names can be appended directly; with the
        // defaults it is /tmp/entitlement/.
        cacheLocation = cacheLocation + File.separator + entitlement_name + File.separator;
        patchSourceEntitlementFile = this.patchSourceLocation + File.separator + entitlement_name + File.separator + entitlement_name + "_patchsource";

        //Create cache location. The default base directory is /tmp
        try {
            File cl = new File(cacheLocation);
            // mkdir creates only the last directory level, so the base directory must already
            // exist.
            if (!cl.isDirectory()) cl.mkdir();
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A missing or non-numeric age falls back to one hour.
            expiredTime=Integer.parseInt(ent_max_cachetime);
        }catch (Exception e){
            debugLog("Cannot find entitlement file expiration time: "+e.getMessage());
            expiredTime=1;
        }
        maxcacheTime=getMiliSecsByHours(expiredTime);

	// The service exists only on a delivery server; other paths return before getEntitlementData
	// is reached.
	if (isdeliveryserver) eservice = new EntitlementServices();
        Rgenerator = new Random();
    }

    /**
     * A cached file that has not expired is reused.
     */
    public File downloadEntitlementFile(String asset_token) throws DownloadEntitlementFileException {
        return downloadEntitlementFile(asset_token, true);
    }

    /**
     * This help downloads an entitlement file from the delivery server
     *
     * @param asset_token
     *		the asset token.
     * @param useCache
     *      Whether to use a cached entitlement if available.
     */
    public File downloadEntitlementFile(String asset_token, boolean useCache)
        throws DownloadEntitlementFileException {

	File file_skeleton = null;

	// Outside a delivery server the asset token is ignored and one shared file under the patch
	// source is used. It is created with the wildcard entry "*" only if absent, so existing
	// content is kept.
	if (!isdeliveryserver) {
            File file = new File(getEntitlementFileNameFromPatchSource());
            try {
                file.getParentFile().mkdirs();
                if (file.createNewFile()) {
                    FileWriter fw = new FileWriter(file);
                    fw.write("*\n");
                    fw.close();
                }
            }
            catch (IOException e) {
                throw new DownloadEntitlementFileException("Error cannot Create entitlement file " + file + ".", e);

            }
            return file;
        }

        File file = new File(mapAssetID2EntitlementFullFileName(asset_token));

        // The service is called when no cached file exists, when the caller disables the cache, or
        // when the file is older than maxcacheTime.
        if (!file.exists() || !useCache || isEntitlementFileExpired(file)){
            //not exist or expired,try to call Entitlement service
            debugLog("Cache miss for entitlement of " + asset_token);

            try {
                EntitlementData edata = getEntitlementData(asset_token);
                writeEntitlementFile(file, edata);
            } catch (IOException e) {
                throw new DownloadEntitlementFileException(e.getMessage());
            } catch (EntitlementServiceRemoteException e) {
                // A remote service failure is not fatal: a cached file, even an expired one, or a
                // temporary wildcard file is returned instead.
                file = getLatestEntitlementResponse(asset_token);
            } catch (EntitlementServiceException e) {
                throw new DownloadEntitlementFileException(e.getMessage());
            }
        }
        return file;
    }

    // This method will write entitlement data to the file passed
    private void writeEntitlementFile(File file, EntitlementData edata) throws IOException {
        //random suffix for the temporary file name
        int int_suffix = Rgenerator.nextInt(5000);

        //write to a temporary file in the same directory, then rename it
        File f2 = new File(file.getParent(), file.getName() + "." + int_suffix);
        String[] data = edata.getEntitledTokens();
        if (data == null) data = new String[0];
        if (!f2.createNewFile()) throw new IOException("Cannot create temporary entitlement file " + f2 + ".");
        FileWriter fw = new FileWriter(f2);

        for (int i = 0, len = data.length; i < len; i++) {
            // One token per line; the length covers the token plus its newline.
            fw.write(data[i] + "\n", 0, data[i].length() + 1);
        }
        fw.close();
        // The data is written under a temporary name in the same directory first, so the cache
        // file only changes once every token has been written.
        f2.renameTo(file);
    }

    // This method checks whether the file is older than the maximum cache time
    private boolean isEntitlementFileExpired(File file){
        boolean isexpired = false;
        if ( !file.exists() ) isexpired = false;
        else if ((System.currentTimeMillis() - file.lastModified()) > maxcacheTime) isexpired = true;
        return isexpired;
    }

    /**
     * This method will map asset id to entitlement file
     *
     * @param asset_token An asset token.
     * @return Absolute file name where the entitlement file is going to reside.
     */
    public String mapAssetID2EntitlementFullFileName(String asset_token) {
        // The token is URL-encoded for use as a file name; a '/' in it becomes %2F instead of a
        // subdirectory.
        return cacheLocation + entitlement_name + "_" + URLEncoder.encode(asset_token);
    }

    /**
     * This method will return the default entitlement name
     *
     * @return Absolute file name where the entitlement file is going to reside.
     */
    public String getDefaultEntitlementFullFileName(){
	// Fixed suffix for the default entitlement, kept in the same directory as the per-token files.
	return cacheLocation + entitlement_name + "_PATCHPRODEFAULT";
    }

    /**
     * This method will return entitlement file from patch source
     *
     * @return Absolute file name where the entitlement file is going to reside.
     */
    public String getEntitlementFileNameFromPatchSource(){
	return patchSourceEntitlementFile;
    }


    private EntitlementData getEntitlementData(String asset_token) throws EntitlementServiceException {
        EntitlementData edata = null;

	edata = eservice.getPatchEntitlementData(asset_token);

        return edata;
    }

    /**
     * Returns x hours in miliseconds
     * @param x hours
     * @return <code>miliseconds</code> miliseconds of the hours passed.
     */
    private long getMiliSecsByHours(int x){
        // For example, 2 hours gives 2*60*60*1000 = 7,200,000 ms.
        return x*60L*60*1000;
    }

    /**
     * Returns x days in miliseconds
     * @param x days
     * @return <code>miliseconds</code> miliseconds of the days passed.
     */
    private long getMiliSecsByDays(int x){
        // For example, 1 day is 24 hours, giving 86,400,000 ms.
        return x*getMiliSecsByHours(24);
    }

    private void debugLog(String msg){
        if (debug) System.out.println(msg);
    }

    //This method returns the cached entitlement file, or a temporary wildcard entitlement file if none is cached
    private File getLatestEntitlementResponse(String asset_token) throws DownloadEntitlementFileException {
        File file = null;
        int int_suffix = 0;
        int_suffix = Rgenerator.nextInt(5000);
        try{
            file = new File(mapAssetID2EntitlementFullFileName(asset_token));
            // A cached file is preferred over the wildcard fallback, whatever its age.
            if(file.exists()) return file;
            File f2 = new File(file.getParent(), file.getName() + "." + int_suffix);
            f2.createNewFile();
            // The fallback has a suffixed name, so it is never found as the cache entry, and it is
            // deleted when the JVM exits.
            f2.deleteOnExit();
            FileWriter fw = new FileWriter(f2);
            fw.write("*\n");
            fw.close();

            return f2;
        } catch (IOException e) {
            throw new DownloadEntitlementFileException(e.getMessage());
        }

    }

}
