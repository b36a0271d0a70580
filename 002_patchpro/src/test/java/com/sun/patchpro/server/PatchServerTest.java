/*
 * Starts two patch servers as child JVMs running Jetty's XmlConfiguration on patchserver.xml, then
 * checks them over HTTP and through the PatchProService client. startServers runs once and fills
 * the static fields that all tests share: the temporary directory, the served source copy and the
 * ports. The first server serves a source over both http and https; in it 100002-01 is a jar
 * signed with the patchsigning key and 100004-01 is an unsigned jar. The second is a delivery
 * server that reads entitlement tokens from a file. request sends HTTP with a Basic header built
 * from the asset id and its CNSClientSignature. pprosvc runs the client in its own JVM and
 * captures its output, then its exit status.
 */
package com.sun.patchpro.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.cc.platform.clientsignature.CNSClientSignature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The patch server started as the README starts it (Jetty from patchserver.xml, on a free loopback port), asked
 * directly and by pprosvc, which runs on the Solaris host stand-in with the ccr stand-in's asset id.
 * The server's patch source is a copy of the test patch source whose 100002-01 is a signed jar and
 * 100004-01 an unsigned one; a second server is a delivery server whose entitlement service knows the
 * assets ASSET-OK (a token) and ASSET-NONE (none).
 */
public class PatchServerTest {

    /**
     * The running JVM's bin directory, so keytool, jarsigner, jar and the child JVMs all come from
     * the same JDK.
     */
    private static final String JAVA = System.getProperty("java.home") + "/bin/";
    /**
     * The path is relative, like the other target paths here, so the tests must run with the
     * module directory as the working directory; startServer also derives patchserver-ssl.xml from
     * it.
     */
    private static final String XML = "target/classes/com/sun/patchpro/server/patchserver.xml";
    /**
     * Temporary root shared by all tests: keystores, the tokens file, both servers' caches and
     * logs, and one client directory per pprosvc run.
     */
    private static File dir;
    /**
     * The first server's patch source; the cache test adds and deletes files here, never in
     * target/patchsource.
     */
    private static File source;
    /**
     * Left null if startServers fails before launching it, which is why stopServers checks for
     * null.
     */
    private static Process server;
    private static Process deliveryServer;
    private static int port;
    private static int deliveryPort;
    private static int sslPort;

    @BeforeClass
    public static void startServers() throws Exception {
        dir = Files.createTempDirectory("patchserver").toFile();
        source = new File(dir, "source");
        // Copying keeps target/patchsource unchanged, and the database test compares the served
        // bytes against that file.
        run(new String[] {"cp", "-r", new File("target/patchsource").getAbsolutePath(), source.getPath()});
        File keystore = new File(dir, "keystore");
        // Every pprosvc run gets this same keystore as patchpro.security.kslocation, so the client
        // can verify 100002-01's signature.
        run(new String[] {JAVA + "keytool", "-genkeypair", "-storetype", "JKS", "-keystore", keystore.getPath(),
                          "-storepass", "secret", "-keypass", "secret", "-alias", "patchsigning",
                          "-dname", "CN=patchsigning", "-keyalg", "RSA"});
        // jar reads the static source field, so it can run only after source has been assigned
        // above.
        jar("100002-01");
        run(new String[] {JAVA + "jarsigner", "-keystore", keystore.getPath(), "-storepass", "secret",
                          new File(source, "100002-01.jar").getPath(), "patchsigning"});
        // This jar stays unsigned, so pprosvc refuses it with "The patch signature is not valid".
        jar("100004-01");
        // One asset=token line per asset: ASSET-OK and ASSET-CACHED have SUPPORT, and ASSET-NONE
        // has an empty token, which the delivery server treats as no entitlement.
        write(new File(dir, "tokens"), "ASSET-OK=SUPPORT\nASSET-NONE=\nASSET-CACHED=SUPPORT\n");
        // the https connector's key, and the clients' trust store with its certificate
        File tls = new File(dir, "tls.p12");
        run(new String[] {JAVA + "keytool", "-genkeypair", "-keystore", tls.getPath(), "-storepass", "secret",
                          "-alias", "server", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-keyalg", "RSA"});
        run(new String[] {JAVA + "keytool", "-exportcert", "-keystore", tls.getPath(), "-storepass", "secret",
                          "-alias", "server", "-file", new File(dir, "tls.cer").getPath()});
        // The exported certificate goes into trust.jks, which pprosvc passes as
        // javax.net.ssl.trustStore, so the client trusts the server's self-made key.
        run(new String[] {JAVA + "keytool", "-importcert", "-noprompt", "-storetype", "JKS", "-keystore",
                          new File(dir, "trust.jks").getPath(), "-storepass", "secret", "-alias", "server",
                          "-file", new File(dir, "tls.cer").getPath()});

        port = freePort();
        sslPort = freePort();
        // The https connector comes from the second file, patchserver-ssl.xml, which takes the ssl
        // port, keystore and password settings; the cache is dir/cache, the directory the cache
        // test inspects.
        server = startServer(port, source, "cache", new String[] {"patchsvr.ssl.port=" + sslPort,
            "patchsvr.ssl.keystore=" + tls, "patchsvr.ssl.password=secret", XML, XML.replace(".xml", "-ssl.xml")});
        File deliverySource = new File(dir, "delivery");
        // The delivery server gets its own source copy and its own cache directory, deliverycache,
        // so neither server sees the other's cached files.
        run(new String[] {"cp", "-r", new File("target/patchsource").getAbsolutePath(), deliverySource.getPath()});
        deliveryPort = freePort();
        // The entitlement endpoint address is the tokens file's path; the cache age set here is
        // what keepsAnAssetsEntitlementForItsCacheAge depends on.
        deliveryServer = startServer(deliveryPort, deliverySource, "deliverycache", new String[] {
            "patchpro.isdeliveryserver=true", "patchsvr.entitlement.ws.endpointaddress=" + new File(dir, "tokens"),
            "patchsvr.entitlement.cache.ws.age=720", XML});
    }

    @AfterClass
    public static void stopServers() {
        if (server != null)
            server.destroy();
        if (deliveryServer != null)
            deliveryServer.destroy();
    }

    @Test(timeout = 60000)
    public void servesThePatchDatabaseAndPatchesToAnAssetWithItsSignature() throws Exception {
        HttpURLConnection db = request(port, "patchdb_current.zip", "ASSET-OK", null);
        assertEquals(200, db.getResponseCode());
        // The served database must equal, byte for byte, the untouched file under
        // target/patchsource.
        assertArrayEquals(Files.readAllBytes(new File("target/patchsource/patchdb_current.zip").toPath()),
                          read(db.getInputStream()));

        // With no asset, request sends no Authorization header, and the server answers 401.
        assertEquals(401, request(port, "patchdb_current.zip", null, null).getResponseCode());

        // A POST body naming patch 100001-02; the reply is a tar stream.
        HttpURLConnection bundle = request(port, "bundle", "ASSET-OK", "p=100001-02&t=notes\n");
        assertEquals("application/octet-stream", bundle.getContentType());
        // ISO-8859-1 maps each byte to one char, so indexOf can find an entry name whatever binary
        // bytes surround it.
        String tar = new String(read(bundle.getInputStream()), "ISO-8859-1");
        assertTrue(tar.indexOf("100001-02/README.100001-02") >= 0);
    }

    @Test(timeout = 60000)
    public void aDeliveryServerServesPatchesToAnEntitledAsset() throws Exception {
        // the refusal of an asset without entitlement is pprosvcIsRefusedForAnAssetWithoutEntitlement's
        assertEquals(200, request(deliveryPort, "bundle", "ASSET-OK", "p=100002-01&t=notes\n").getResponseCode());
    }

    /** The asset's tokens are kept for the entitlement cache age, 720 hours here. */
    @Test(timeout = 60000)
    public void keepsAnAssetsEntitlementForItsCacheAge() throws Exception {
        // The first request loads ASSET-CACHED's token, SUPPORT, into the entitlement cache.
        assertEquals("SUPPORT\n", new String(read(request(deliveryPort, "entitlement", "ASSET-CACHED", null).getInputStream())));
        // Only ASSET-CACHED changes, so the tokens that other tests rely on for ASSET-OK and
        // ASSET-NONE stay the same in any test order.
        write(new File(dir, "tokens"), "ASSET-OK=SUPPORT\nASSET-NONE=\nASSET-CACHED=OTHER\n");
        // Still SUPPORT, not OTHER: the cached entry is well within its age, so the changed file
        // does not show.
        assertEquals("SUPPORT\n", new String(read(request(deliveryPort, "entitlement", "ASSET-CACHED", null).getInputStream())));
    }

    @Test(timeout = 60000)
    public void servesItsCachedCopyByTheCacheAges() throws Exception {
        File db = new File(source, "patchdb_cached.zip");
        // The file is new to the server, so the first fetch has to come from the source, and it
        // leaves a copy in dir/cache.
        Files.copy(new File(source, "patchdb_current.zip").toPath(), db.toPath());
        assertEquals(200, request(port, "patchdb_cached.zip", "ASSET-OK", null).getResponseCode());
        File cached = new File(dir, "cache/patchdb_cached.zip");
        assertTrue(cached.isFile());
        // From here on the source lacks the file, so any 200 can only come from the cached copy.
        db.delete();
        // fresh: served from the cache; old (over 1 day): the source fails, the copy stands in; dead (over 30 days): gone
        assertEquals(200, request(port, "patchdb_cached.zip", "ASSET-OK", null).getResponseCode());
        // 2 × 86,400,000 ms = 172,800,000 ms, which is two days: past the one-day freshness but
        // within thirty days.
        cached.setLastModified(System.currentTimeMillis() - 2 * 86400000L);
        assertEquals(200, request(port, "patchdb_cached.zip", "ASSET-OK", null).getResponseCode());
        // The long literal matters here: 31 × 86,400,000 = 2,678,400,000, which exceeds
        // Integer.MAX_VALUE (2,147,483,647) and would wrap to a negative value in int arithmetic.
        cached.setLastModified(System.currentTimeMillis() - 31 * 86400000L);
        assertEquals(404, request(port, "patchdb_cached.zip", "ASSET-OK", null).getResponseCode());
    }

    @Test(timeout = 60000)
    public void pprosvcDownloadsThroughTheServerAndRefusesAnUnsignedPatch() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // pprosvc appends the exit status after the output, so the last character is the status;
        // this check works only for single-digit statuses.
        File download = pprosvc("http://127.0.0.1:" + port + "/patchserver/", "", "ASSET-OK", out);
        assertEquals(out.toString(), "0", out.toString().substring(out.size() - 1));
        // The refused unsigned jar is reported, yet the run still exits 0.
        assertTrue(out.toString(), out.toString().indexOf(
            "Patches not available:\n  100004-01  HBA driver and utilities  (The patch signature is not valid)\n") > 0);
        String[] files = download.list();
        // File.list returns names in no set order, so they are sorted before the comparison.
        Arrays.sort(files);
        // The unsigned 100004-01.jar is not among the downloaded files.
        assertEquals("[100001-02, 100002-01.jar, 100007-01.zip]", Arrays.asList(files).toString());
    }

    @Test(timeout = 60000)
    public void pprosvcIsRefusedForAnAssetWithoutEntitlement() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The delivery server checks entitlement; ASSET-NONE's empty token makes it refuse, and
        // the output then ends with exit status 1.
        pprosvc("http://127.0.0.1:" + deliveryPort + "/patchserver/", "", "ASSET-NONE", out);
        assertTrue(out.toString(), out.toString().endsWith(
            "Error: PatchPro failed: Failed to create Downloader Asset ASSET-NONE is not entitled to patch 100002-01\n1"));
    }

    /** A signing certificate that its CA's revocation list names stops the download. */
    @Test(timeout = 60000)
    public void pprosvcDownloadsNothingWhenTheSigningCertificateIsRevoked() throws Exception {
        // A fresh directory is made for each run, since openssl ca writes its index and CRL number
        // files in place.
        File ca = Files.createTempDirectory(dir.toPath(), "ca").toFile();
        // A minimal openssl ca configuration, holding the database and crlnumber files that
        // -revoke and -gencrl need.
        write(new File(ca, "ca.cnf"), "[ca]\ndefault_ca=d\n[d]\ndatabase=" + new File(ca, "index.txt")
              + "\ncrlnumber=" + new File(ca, "crlnumber") + "\ndefault_md=sha256\ndefault_crl_days=30\n");
        write(new File(ca, "index.txt"), "");
        write(new File(ca, "crlnumber"), "01\n");
        // In order: a self-signed CA, a patchsigning certificate it issues with serial 7, the
        // revocation of that certificate, a CRL naming it, and a JKS holding the certificate under
        // alias patchsigning; the relative file names resolve in the ca directory.
        String[][] commands = {
            {"openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "ca.key", "-out", "ca.pem", "-subj", "/CN=ca"},
            {"openssl", "req", "-newkey", "rsa:2048", "-nodes", "-keyout", "s.key", "-out", "s.csr", "-subj", "/CN=patchsigning"},
            {"openssl", "x509", "-req", "-in", "s.csr", "-CA", "ca.pem", "-CAkey", "ca.key", "-set_serial", "7", "-out", "s.pem"},
            {"openssl", "ca", "-config", "ca.cnf", "-revoke", "s.pem", "-keyfile", "ca.key", "-cert", "ca.pem"},
            {"openssl", "ca", "-config", "ca.cnf", "-gencrl", "-keyfile", "ca.key", "-cert", "ca.pem", "-out", "crl.pem"},
            {JAVA + "keytool", "-importcert", "-noprompt", "-storetype", "JKS", "-keystore", "ks", "-storepass", "secret",
             "-alias", "patchsigning", "-file", "s.pem"}};
        for (int i = 0; i < commands.length; i++) {
            Process p = new ProcessBuilder(commands[i]).directory(ca).redirectErrorStream(true).start();
            // openssl must be on the PATH; if a step fails, its merged output becomes the
            // assertion message.
            assertEquals(new String(read(p.getInputStream())), 0, p.waitFor());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Points the client at the keystore holding the revoked certificate and at the CRL, given
        // as a file: URI; these lines follow the default kslocation in patch.conf.
        File download = pprosvc("http://127.0.0.1:" + port + "/patchserver/", "patchpro.security.kslocation="
            + new File(ca, "ks") + "\npatchpro.security.crl.source.url=" + new File(ca, "crl.pem").toURI() + "\n", "ASSET-OK", out);
        assertTrue(out.toString(), out.toString().endsWith(
            "Error: PatchPro failed: A certificate in the patch signing chain has been revoked.\n1"));
        String[] files = download.list();
        // list returns null when the download directory was never created, so both null and empty
        // mean nothing was downloaded.
        assertTrue(files == null || files.length == 0);
    }

    @Test(timeout = 60000)
    public void pprosvcDownloadsOverHttps() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // This run uses sslPort; the client trusts the server through the trust.jks that pprosvc
        // sets.
        File download = pprosvc("https://127.0.0.1:" + sslPort + "/patchserver/", "", "ASSET-OK", out);
        assertEquals(out.toString(), "0", out.toString().substring(out.size() - 1));
        assertTrue(new File(download, "100001-02/README.100001-02").isFile());
    }

    /** The server's host name is known only to the proxy, here the server itself. */
    @Test(timeout = 60000)
    public void pprosvcConnectsThroughTheProxySetting() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The .invalid domain never resolves, so the download can succeed only by sending the
        // request to the proxy address, which is the first server's own port.
        File download = pprosvc("http://patchserver.invalid/patchserver/",
            "patchpro.proxy.host=127.0.0.1\npatchpro.proxy.port=" + port + "\n", "ASSET-OK", out);
        assertEquals(out.toString(), "0", out.toString().substring(out.size() - 1));
        assertTrue(new File(download, "100001-02/README.100001-02").isFile());
    }

    /**
     * Runs pprosvc -n with the given patch source and settings; its output, then its exit status, go to out.
     * @return the download directory
     */
    private static File pprosvc(String patchSource, String settings, String asset, ByteArrayOutputStream out)
        throws Exception {
        // Each call gets a fresh client directory, so cache and download contents never carry over
        // between tests.
        File conf = Files.createTempDirectory(dir.toPath(), "client").toFile();
        File download = new File(conf, "download");
        // The test.patchpro keys make the client see a SunOS 5.10 sparc Sun-Fire-V240 host;
        // settings go last, so a test can add keys.
        write(new File(conf, "patch.conf"), "patchpro.patch.source=" + patchSource + "\n"
            + "patchpro.cache.directory=" + new File(conf, "cache") + "\n"
            + "patchpro.download.directory=" + download + "\n"
            + "patchpro.log.file=" + new File(conf, "patchpro.log") + "\n"
            + "patchpro.security.kslocation=" + new File(dir, "keystore") + "\n"
            + "patchpro.hdw.read.path=" + new File("target/test-classes/hardware.conf").getAbsolutePath() + "\n"
            + "test.patchpro.operatingSystem=SunOS\ntest.patchpro.OSRelease=5.10\ntest.patchpro.arch=sparc\n"
            + "test.patchpro.platform=SUNW,Sun-Fire-V240\n" + settings);
        // Holds the asset id the client sends; the file reaches the child through the CCR_STORE
        // variable.
        write(new File(conf, "ccr.conf"), "cns.assetid=" + asset + "\n");
        // The child runs PatchProService -n through stubs.SunOSLauncher, with the ccr script as
        // CCREXE and trust.jks as its trust store, on the same class path as the servers.
        ProcessBuilder pb = new ProcessBuilder(new String[] {JAVA + "java", "-Dsunos.os.version=5.10",
            "-DCCREXE=" + new File("../stubs/bin/ccr").getCanonicalPath(),
            "-Dinstallparm.classes.dir=" + new File("target/classes").getAbsolutePath(),
            "-Dinstallparm.config.dir=" + conf, "-Djavax.net.ssl.trustStore=" + new File(dir, "trust.jks"), "-cp", classPath(),
            "stubs.SunOSLauncher", "com.sun.patchpro.cli.PatchProService", "-n"});
        pb.environment().put("CCR_STORE", new File(conf, "ccr.conf").getPath());
        pb.redirectErrorStream(true);
        Process p = pb.start();
        // The output is read to its end before waitFor; waiting first could block once the child
        // fills its output pipe.
        out.write(read(p.getInputStream()));
        // The status is appended as digits right after the output, for example "...revoked.\n1".
        out.write(Integer.toString(p.waitFor()).getBytes());
        return download;
    }

    /** Starts the server as the README does and waits for its port. */
    private static Process startServer(int port, File source, String cache, String[] settingsAndFiles) throws Exception {
        // XmlConfiguration takes key=value properties and configuration files as its arguments;
        // each caller's extra settings and files are appended after the common ones.
        Vector args = new Vector(Arrays.asList(new String[] {JAVA + "java",
            "-Dinstallparm.classes.dir=" + new File("target/classes").getAbsolutePath(),
            "-Dinstallparm.config.dir=" + dir, "-cp", classPath(), "org.eclipse.jetty.xml.XmlConfiguration",
            "patchsvr.port=" + port, "patchsvr.source.0.url=" + source.toURI(),
            "patchsvr.cache.location=" + new File(dir, cache)}));
        args.addAll(Arrays.asList(settingsAndFiles));
        // The server's config directory is dir, so it reads this patch.conf; both calls write the
        // same content.
        write(new File(dir, "patch.conf"), "patchpro.cache.directory=" + new File(dir, "copies") + "\n");
        // Server output goes to server<port>.log in dir, the place to look when a start fails.
        Process p = new ProcessBuilder(args).redirectErrorStream(true)
            .redirectOutput(new File(dir, "server" + port + ".log")).start();
        // Polls up to 200 times with 100 ms pauses, about 20 seconds in all, until a connection to
        // the port succeeds.
        for (int i = 0; i < 200; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                return p;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("The patch server did not start on port " + port);
    }

    private static HttpURLConnection request(int port, String name, String asset, String post) throws Exception {
        // Always plain http, so it is used with port and deliveryPort, never with sslPort.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/patchserver/" + name).openConnection();
        // The user name is "_0" plus the asset, for example "_0ASSET-OK", and the password is the
        // asset's CNSClientSignature; the pair user:password is Base64 encoded.
        if (asset != null)
            c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(
                ("_0" + asset + ":" + CNSClientSignature.genSigString(asset.getBytes())).getBytes()));
        if (post != null) {
            // Writing a body makes HttpURLConnection send a POST; without a body the request stays
            // a GET, sent only when the caller asks for the response.
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(post.getBytes());
            out.close();
        }
        return c;
    }

    private static String classPath() throws Exception {
        // target/classes comes first, then the dependency path read from target/classpath, trimmed
        // of its trailing newline.
        return new File("target/classes").getAbsolutePath() + File.pathSeparator
            + new String(Files.readAllBytes(new File("target/classpath").toPath())).trim();
    }

    /** Replaces the patch directory id of the source by a jar of it. */
    private static void jar(String id) throws Exception {
        // -C makes the entries start at id/, so the jar holds the same paths as the directory it
        // replaces.
        run(new String[] {JAVA + "jar", "cf", new File(source, id + ".jar").getPath(), "-C", source.getPath(), id});
        // Removing the directory leaves the jar as the patch's only form in the source.
        run(new String[] {"rm", "-r", new File(source, id).getPath()});
    }

    private static void run(String[] command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(read(p.getInputStream()));
        // If the command exits non-zero, its merged output is the failure message.
        assertEquals(output, 0, p.waitFor());
    }

    private static void write(File file, String text) throws Exception {
        FileWriter w = new FileWriter(file);
        w.write(text);
        w.close();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads until the end of the stream and then closes it, so each call consumes a stream
        // fully.
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static int freePort() throws Exception {
        // Binding port 0 on loopback lets the system choose a free port; the socket is then closed
        // so the server can bind that port.
        ServerSocket s = new ServerSocket(0, 0, java.net.InetAddress.getByName("127.0.0.1"));
        int p = s.getLocalPort();
        s.close();
        return p;
    }
}
