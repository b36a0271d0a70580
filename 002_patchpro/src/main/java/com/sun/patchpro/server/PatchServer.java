/*
 * Serves patch files over HTTP as a servlet. Both GET and POST first check the caller's
 * Authorization header, via getAsset. GET maps a file name to a PatchServerProxy download and
 * keeps the result in a time-limited cache via fetch. POST checks every requested patch against
 * the asset's entitlement tokens, downloads the patches into a per-request temporary directory and
 * streams them out as a tar from an external process. init must run before any request, since
 * properties and logging are set up there.
 */
package com.sun.patchpro.server;

import com.sun.cc.platform.clientsignature.CNSClientSignature;
import com.sun.patchpro.database.MemoryPatchDBBuilder;
import com.sun.patchpro.database.PatchDB;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.IPatch;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchListImpl;
import com.sun.patchpro.util.CachingDownloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The local patch server. It serves PatchPro clients what PatchServerProxy fetches from its own
 * patch source, <code>patchsvr.source.0.url</code>:
 * <ul>
 * <li>GET <i>name</i>: <code>patchdb_</code><i>version</i><code>.zip</code>,
 *     <code>detectors_</code><i>version</i><code>.jar</code>, <code>readme_</code>,
 *     <code>category_</code>, <code>collection_</code> or <code>database_</code><i>version</i>,
 *     kept in <code>patchsvr.cache.location</code> for the <code>patchsvr.database.cache.*</code> /
 *     <code>patchsvr.detectors.cache.*</code> ages (days) when <code>patchsvr.use.cache</code> is true;
 *     <code>entitlement</code>, the asset's entitlement file;</li>
 * <li>POST <code>p=</code><i>patchID</i><code>&amp;...&amp;t=</code><i>notes</i>: a tar of the patches,
 *     or 403 when the asset's entitlement does not allow one of them.</li>
 * </ul>
 * Every request carries the client's Authorization header, the asset id and its signature. The
 * servlet's settings stand over the host's (patch.conf, secret.conf, Config.properties).
 */
public class PatchServer extends HttpServlet {

    private PatchServerServletProperties properties;
    private PatchProLog log = PatchProLog.getInstance();

    /**
     * Builds the server's properties from the servlet config and logs to the servlet context.
     */
    public void init() throws ServletException {
        try {
            // An Error from reading the servlet config is turned into a ServletException, so the
            // container reports a failed init instead of crashing.
            properties = new PatchServerServletProperties(getServletConfig());
        } catch (Error e) {
            throw new ServletException(e.getMessage());
        }
        // Loads the host's settings (patch.conf) now, under the servlet's, rather than at the first
        // request that asks for PatchProProperties.
        PatchProProperties.getInstance();
        // The configured level is raised by one before it is passed to ServletLog; an unset level
        // becomes 1.
        log.setLogger(new ServletLog(getServletContext(),
                                     Integer.parseInt(properties.getProperty("patchpro.log.level", "0")) + 1));
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        String asset = getAsset(request, response);
        if (asset == null)
            return;
        // Drops the leading slash of the path info, so a request for "/patchdb_5.zip" yields
        // "patchdb_5.zip"; no path info yields an empty name, which download later rejects.
        String name = request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
        // Downloader ends an https URL with a slash
        if (name.endsWith("/"))
            name = name.substring(0, name.length() - 1);
        File file;
        try {
            if (name.equals("entitlement")) {
                file = new PatchServerProxy(properties).downloadEntitlementFile(asset);
            } else if (name.startsWith("detectors_")) {
                file = fetch(name, "detectors");
            } else {
                file = fetch(name, "database");
            }
        } catch (PatchProException e) {
            log.println(this, 3, "Cannot serve " + name + ": " + e.getMessage());
            response.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
            return;
        }
        response.setContentType("application/octet-stream");
        // The length is cast to int, which assumes files below 2 GiB.
        response.setContentLength((int) file.length());
        Files.copy(file.toPath(), response.getOutputStream());
    }

    /**
     * Answers a bundle request with a tar of the requested patches, gathered in a directory of its
     * own. A patch the asset is not entitled to refuses the whole request; one the patch source
     * lacks is left out.
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        String asset = getAsset(request, response);
        if (asset == null)
            return;
        String[] ids = request.getParameterValues("p");
        File cache = new File(properties.getProperty("patchsvr.cache.location"));
        cache.mkdirs();
        // Each request gets its own temporary directory under the cache location, so concurrent
        // requests never mix patches; the finally block removes it however sending ends.
        File dir = Files.createTempDirectory(cache.toPath(), "patches").toFile();
        try {
            sendPatches(asset, ids, dir, response);
        } finally {
            delete(dir);
        }
    }

    /** Gathers the patches in dir and sends them as a tar. */
    private void sendPatches(String asset, String[] ids, File dir, HttpServletResponse response) throws IOException {
        Vector names = new Vector();
        try {
            PatchServerProxy proxy = new PatchServerProxy(properties);
            // The entitlement file is fetched before any patch is looked up, so a failure there
            // fails the request with 500 before any download.
            Vector tokens = readTokens(proxy.downloadEntitlementFile(asset));
            PatchDB db = new MemoryPatchDBBuilder().buildDB(properties.getProperty("patchpro.patchset"));
            PatchListImpl patches = new PatchListImpl();
            for (int i = 0; ids != null && i < ids.length; i++) {
                Patch patch;
                try {
                    patch = db.getPatch(new PatchID(ids[i]));
                } catch (NoSuchPatchException e) {
                    // An ID unknown to the patch database is skipped silently rather than refusing
                    // the request.
                    continue;
                }
                // Entitlement is checked for every patch before anything is downloaded, so one
                // refused patch fails the whole request and nothing is fetched.
                if (!isEntitled(patch.getPatchInfo().getEntitlementList(), tokens)) {
                    log.println(this, 4, "Asset " + asset + " is not entitled to patch " + ids[i] + ".");
                    response.setStatus(HttpServletResponse.SC_FORBIDDEN,
                                       "Asset " + asset + " is not entitled to patch " + ids[i]);
                    return;
                }
                patches.addAndSelectIPatch(new IPatch(patch));
            }
            proxy.downloadPatches(patches, dir.getPath());
            for (int i = 0; ids != null && i < ids.length; i++) {
                // File names are gathered per requested ID; patches the source lacked produce no
                // images and so are absent from the tar.
                File[] images = FileSystemPatchServiceProvider.images(dir, ids[i]);
                for (int j = 0; j < images.length; j++) {
                    names.addElement(images[j].getName());
                }
            }
        } catch (PatchProException e) {
            log.println(this, 3, "Cannot serve the patches: " + e.getMessage());
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
            return;
        } catch (Exception e) {
            log.printStackTrace(this, 3, e);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.toString());
            return;
        }
        if (names.isEmpty()) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "None of the patches is in the patch source.");
            return;
        }
        String[] command = {"/usr/bin/tar", "cf", "-", "-C", dir.getPath()};
        // Inserts the command words at the front in reverse so they end up in order, e.g. tar cf -
        // -C dir 123456-01.zip 123457-02.tar. With -C, the names are taken relative to dir.
        for (int i = command.length - 1; i >= 0; i--) {
            names.insertElementAt(command[i], 0);
        }
        Process tar = new ProcessBuilder((String[]) names.toArray(new String[0])).start();
        try {
            response.setContentType("application/octet-stream");
            InputStream in = tar.getInputStream();
            OutputStream out = response.getOutputStream();
            byte[] buffer = new byte[65536];
            int n;
            // tar writes the archive to its standard output, which is copied straight to the
            // response in 64 KiB chunks.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            try {
                tar.waitFor();
            } catch (InterruptedException e) {
                tar.destroy();
            }
        } finally {
            // Runs however the copy ends, so the process and its three streams are released.
            tar.destroy();
            tar.getInputStream().close();
            tar.getOutputStream().close();
            tar.getErrorStream().close();
        }
    }

    private static void delete(File file) {
        // Deletes depth first, because File.delete removes only empty directories; listFiles is
        // null for a plain file, which stops the recursion.
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    /**
     * The asset id of the Authorization header, <code>Basic base64(_0|_1 asset:signature)</code>,
     * when its signature is the asset's; otherwise sends 401 and returns null.
     */
    private String getAsset(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String header = request.getHeader("Authorization");
        try {
            // A missing header throws NullPointerException here, which is caught below and
            // answered with 401. The first six characters, the "Basic " prefix, are dropped before
            // decoding.
            String value = new String(java.util.Base64.getDecoder().decode(header.substring(6)));
            int colon = value.indexOf(':');
            // The first two characters of the decoded value are skipped; a value without a colon
            // makes substring throw and ends in 401.
            String asset = value.substring(2, colon);
            // The part after the colon must equal the signature generated for the asset's bytes;
            // anything else falls through to 401.
            if (value.charAt(0) == '_' && asset.length() > 0
                && value.substring(colon + 1).equals(CNSClientSignature.genSigString(asset.getBytes())))
                return asset;
        } catch (Exception e) {
            log.println(this, 4, "Bad Authorization header: " + e);
        }
        response.setHeader("WWW-Authenticate", "Basic realm=\"patchserver\"");
        response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "The asset id or its signature is missing or wrong.");
        return null;
    }

    /**
     * The file of the patch source, from the cache while it is younger than the old age, fetched
     * again after that; when fetching fails, the cached copy until it reaches the dead age.
     */
    File fetch(String name, String kind) throws PatchProException {
        File cached = new File(properties.getProperty("patchsvr.cache.location"), name);
        // For a missing file lastModified is 0, so the age is huge, but useCache is already false
        // in that case.
        long age = System.currentTimeMillis() - cached.lastModified();
        boolean useCache = properties.getProperty("patchsvr.use.cache").equals("true") && cached.isFile();
        // The cached copy is returned without any network access while it is no older than the old
        // age.
        if (useCache && age <= CachingDownloader.days(
                Long.parseLong(properties.getProperty("patchsvr." + kind + ".cache.old.age"))))
            return cached;
        try {
            File file = download(name);
            cached.getParentFile().mkdirs();
            // Writing to a temporary file in the same directory and then moving it atomically
            // means readers see either the old or the new cached file, never a partly written one.
            Path tmp = Files.createTempFile(cached.getParentFile().toPath(), name, ".tmp");
            try {
                Files.copy(file.toPath(), tmp, StandardCopyOption.REPLACE_EXISTING);
                Files.move(tmp, cached.toPath(), StandardCopyOption.REPLACE_EXISTING,
                           StandardCopyOption.ATOMIC_MOVE);
            } finally {
                // After a successful move the temporary file is gone; this only cleans up when
                // copy or move failed.
                Files.deleteIfExists(tmp);
            }
            return cached;
        } catch (PatchProException e) {
            // When the refresh fails, a stale copy is still served until it passes the dead age;
            // past that the error goes to doGet, which answers 404.
            if (useCache && age <= CachingDownloader.days(
                    Long.parseLong(properties.getProperty("patchsvr." + kind + ".cache.dead.age")))) {
                log.println(this, 4, "Serving the cached " + name + ": " + e.getMessage());
                return cached;
            }
            throw e;
        } catch (IOException e) {
            throw new PatchProException("Cannot cache " + name + ": " + e.getMessage(), e);
        }
    }

    /** Fetches the named file through PatchServerProxy. */
    private File download(String name) throws PatchProException {
        PatchServerProxy proxy = new PatchServerProxy(properties);
        int sep = name.indexOf('_');
        // The version is everything after the first underscore. Example: "patchdb_5.1.zip" gives
        // "5.1.zip", and the ".zip" suffix is cut below to give 5.1.
        String version = name.substring(sep + 1);
        if (name.startsWith("patchdb_") && name.endsWith(".zip"))
            return proxy.downloadPatchDB(version.substring(0, version.length() - 4));
        if (name.startsWith("detectors_") && name.endsWith(".jar"))
            return proxy.downloadRealizationDetectors(version.substring(0, version.length() - 4));
        if (name.startsWith("readme_"))
            return proxy.downloadReadMeFile(version);
        if (name.startsWith("category_"))
            return proxy.downloadCategoryFile(version);
        if (name.startsWith("collection_"))
            return proxy.downloadCollectionFile(version);
        if (name.startsWith("database_"))
            return proxy.downloadDatabaseFile(version);
        // A name with an unknown prefix, or a patchdb_ or detectors_ name without its suffix, ends
        // up here.
        throw new PatchProException("No such file: " + name);
    }

    /** The tokens of an entitlement file, one a line. */
    private static Vector readTokens(File file) throws IOException {
        Vector tokens = new Vector();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped and every token is trimmed before being stored.
                if (line.trim().length() > 0)
                    tokens.addElement(line.trim());
            }
        } finally {
            reader.close();
        }
        return tokens;
    }

    /**
     * Whether a patch's entitlement list (tokens, or * for any entitlement) meets the asset's
     * tokens (* for every patch).
     */
    static boolean isEntitled(String list, Vector tokens) {
        // An asset holding "*" is entitled to every patch.
        if (tokens.contains("*"))
            return true;
        // A patch without an entitlement list is treated as "*". Tokens may be separated by spaces
        // or commas, so "A, B" gives A and B.
        StringTokenizer st = new StringTokenizer(list == null ? "*" : list, " ,");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            // "*" on the patch side needs only some token on the asset: with tokens [B], the lists
            // "A,B" and "*" pass, but "*" with no tokens fails.
            if (token.equals("*") ? !tokens.isEmpty() : tokens.contains(token))
                return true;
        }
        return false;
    }
}
