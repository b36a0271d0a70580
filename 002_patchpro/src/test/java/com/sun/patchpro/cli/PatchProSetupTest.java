/*
 * Runs the setup command end to end and checks what it prints and writes. Each test gets a fresh
 * temporary configuration directory, starts a separate JVM that runs the class named by main
 * through stubs.SunOSLauncher, and passes that directory as a system property. It then checks the
 * exit code, the captured standard output and error, and the properties files read back. setUp
 * must run first so patch.conf and secret.conf exist, and rc, out and err describe only the latest
 * run. Tests that need installed host files skip themselves through assumeTrue.
 */
package com.sun.patchpro.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * pprosetup run as its command runs it (through the SunOS launcher, in a JVM of its own) on a
 * configuration directory of its own; its files are read back.
 */
public class PatchProSetupTest {

    /**
     * Gives each test its own folder, removed after the test, so no run sees another's
     * configuration.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File conf;
    /**
     * theLogFileKeepsToItsSize reassigns this; JUnit builds a new instance per test, so the change
     * stays within that test.
     */
    private String main = "com.sun.patchpro.cli.PatchProSetup";
    /**
     * Overwritten by every run, so each assertion reads only the run just before it.
     */
    private int rc;
    private String out;
    private String err;

    @Before
    public void setUp() throws IOException {
        conf = tmp.newFolder("etc");
        // Both files hold just a comment, so reading back shows only what the command wrote;
        // rejectsWrongValues relies on patch.conf still being exactly this text.
        write("patch.conf", "# test\n");
        write("secret.conf", "# test\n");
    }

    /**
     * FileWriter truncates, so a second write of the same name replaces the file rather than
     * adding to it.
     */
    private void write(String name, String text) throws IOException {
        FileWriter w = new FileWriter(new File(conf, name));
        w.write(text);
        w.close();
    }

    /**
     * A key the command did not write comes back as null from getProperty, which several tests
     * assert.
     */
    private Properties read(String name) throws IOException {
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(new File(conf, name));
        p.load(in);
        in.close();
        return p;
    }

    /** Runs pprosetup (or main) with the given standard input and arguments. */
    private void pprosetupWithInput(String input, String... args) throws Exception {
        // Paths are relative to the working directory, and target/classpath must already hold the
        // dependency classpath; trim drops its trailing newline.
        String classes = new File("target/classes").getAbsolutePath();
        String path = new String(Files.readAllBytes(new File("target/classpath").toPath())).trim();
        List cmd = new ArrayList();
        // Uses the same Java installation that runs the tests.
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.add("-Dinstallparm.classes.dir=" + classes);
        cmd.add("-Dinstallparm.config.dir=" + conf);
        cmd.add("-cp");
        cmd.add(classes + File.pathSeparator + new File("target/test-classes").getAbsolutePath()
                + File.pathSeparator + path);
        // The launcher receives the main class name first, then the arguments.
        cmd.add("stubs.SunOSLauncher");
        cmd.add(main);
        for (int i = 0; i < args.length; i++)
            cmd.add(args[i]);
        // Input, output and error go through files rather than pipes, so the child never blocks on
        // an unread pipe while waitFor waits on it.
        File o = tmp.newFile();
        File e = tmp.newFile();
        File in = tmp.newFile();
        // Empty input gives the child an immediate end of file at any prompt.
        Files.write(in.toPath(), input.getBytes());
        Process p = new ProcessBuilder(cmd).redirectInput(in).redirectOutput(o).redirectError(e).start();
        rc = p.waitFor();
        out = new String(Files.readAllBytes(o.toPath()));
        err = new String(Files.readAllBytes(e.toPath()));
    }

    private void pprosetup(String... args) throws Exception {
        pprosetupWithInput("", args);
    }

    /**
     * Reads all output before waitFor so a full pipe cannot stall the process; a non-zero exit is
     * treated as an empty table.
     */
    private static String crontab() throws Exception {
        Process p = new ProcessBuilder("crontab", "-l").redirectErrorStream(true).start();
        String text = new String(p.getInputStream().readAllBytes());
        return p.waitFor() == 0 ? text : "";
    }

    @Test
    public void listsAndShowsTheSettings() throws Exception {
        pprosetup("-L");
        assertEquals(err, 0, rc);
        // Each listed line is a label, a tab and a value; indexOf > 0 means the download line is
        // present but is not the first.
        assertTrue(out, out.startsWith("Log file location:\tSystem log file"));
        assertTrue(out, out.indexOf("Download directory:\t/var/spool/pkg/patchpro\n") > 0);
        pprosetup("-@", "patchpro.download.directory");
        assertEquals("/var/spool/pkg/patchpro\n", out);
        // Help exits with 0 but prints usage on standard error; the unknown option -y prints the
        // same usage.
        pprosetup("-h");
        assertEquals(0, rc);
        assertTrue(err, err.startsWith("usage:\tpprosetup"));
        pprosetup("-y");
        assertTrue(err, err.startsWith("usage:\tpprosetup"));
    }

    @Test
    public void changesTheDirectories() throws Exception {
        pprosetup("-d", "/var/tmp/dl", "-b", "/var/tmp/bo", "-q", "/var/tmp/sq");
        Properties p = read("patch.conf");
        assertEquals("/var/tmp/dl", p.getProperty("patchpro.download.directory"));
        assertEquals("/var/tmp/bo", p.getProperty("patchpro.backout.directory"));
        assertEquals("/var/tmp/sq", p.getProperty("patchpro.patch.sequester.directory"));
        // Repeating the current directory is reported on standard output, not as an error.
        pprosetup("-d", "/var/tmp/dl");
        assertTrue(out, out.startsWith("Specified download directory is identical"));
    }

    @Test
    public void changesTheSourceProxyUsersAndAddress() throws Exception {
        // The source URL gains a trailing slash, host:port is split at the colon into two
        // properties, and -a fills both email properties.
        pprosetup("-P", "file:///var/tmp/src", "-x", "proxy.example:3128", "-U", "puser", "-u", "suser",
                  "-a", "admin@example.com");
        Properties p = read("patch.conf");
        assertEquals("file:///var/tmp/src/", p.getProperty("patchpro.patch.source"));
        assertEquals("proxy.example", p.getProperty("patchpro.proxy.host"));
        assertEquals("3128", p.getProperty("patchpro.proxy.port"));
        assertEquals("puser", p.getProperty("patchpro.proxy.user"));
        assertEquals("suser", p.getProperty("patchpro.sun.user"));
        assertEquals("admin@example.com", p.getProperty("patchpro.error.email"));
        assertEquals("admin@example.com", p.getProperty("patchpro.install.email"));
    }

    @Test
    public void changesThePatchTypes() throws Exception {
        // The patch type "none" is stored as an empty string.
        pprosetup("-p", "none", "-i", "standard:rebootafter");
        Properties p = read("patch.conf");
        assertEquals("", p.getProperty("patchpro.patch.install.patchtype"));
        assertEquals("standard:rebootafter", p.getProperty("patchpro.install.types"));
    }

    @Test
    public void schedulesAndClearsThePatchServiceInCrontab() throws Exception {
        assumeTrue("the install step has run", new File("/usr/lib/patch/pprocron").canExecute());
        // The user's crontab is saved before the change and restored in finally, even when an
        // assertion fails.
        String saved = crontab();
        try {
            // Weekday 1 and time 03:30 become the fields "30 3 * * 1", minute before hour.
            pprosetup("-W", "1", "-s", "03:30");
            assertEquals(err, 0, rc);
            assertTrue(crontab(), crontab().endsWith("30 3 * * 1 /usr/sbin/pprosvc -n -i\n"));
            pprosetup("-C");
            assertFalse(crontab(), crontab().indexOf("pprosvc") >= 0);
        } finally {
            File f = tmp.newFile();
            Files.write(f.toPath(), saved.getBytes());
            // crontab with a file replaces the whole table, so an empty saved text leaves the
            // table empty.
            new ProcessBuilder("crontab", f.getPath()).start().waitFor();
        }
    }

    @Test
    public void setsPromptsShowsAndUnsetsProperties() throws Exception {
        assumeTrue("the install step has run", new File("/usr/lib/patch/SUNOSTTY.so").canRead());
        // One run sets host=h, prompts for the password (answered from standard input) and shows
        // it. The masked value is four asterisks for a six-character password, so the mask does
        // not follow the length.
        pprosetupWithInput("s3cret\n", "-=", "patchpro.proxy.host=h", "-=", "patchpro.proxy.passwd", "-@", "patchpro.proxy.passwd");
        assertEquals(err, 0, rc);
        assertEquals("****\n", out);
        // The password goes to secret.conf only, while other properties stay in patch.conf.
        assertEquals("s3cret", read("secret.conf").getProperty("patchpro.proxy.passwd"));
        assertEquals(null, read("patch.conf").getProperty("patchpro.proxy.passwd"));
        assertEquals("h", read("patch.conf").getProperty("patchpro.proxy.host"));
        pprosetup("-!", "patchpro.proxy.host");
        assertEquals(null, read("patch.conf").getProperty("patchpro.proxy.host"));
    }

    @Test
    public void anAssociationIsWrittenUnderTheQualifiedNames() throws Exception {
        // With -o, the value is written under both key@address and key/address, and the plain key
        // stays unset.
        pprosetup("-o", "10.0.0.5", "-d", "/var/tmp/dl5");
        Properties p = read("patch.conf");
        assertEquals("/var/tmp/dl5", p.getProperty("patchpro.download.directory@10.0.0.5"));
        assertEquals("/var/tmp/dl5", p.getProperty("patchpro.download.directory/10.0.0.5"));
        assertEquals(null, p.getProperty("patchpro.download.directory"));
    }

    @Test
    public void anAlternateFileIsRead() throws Exception {
        write("alt.conf", "patchpro.download.directory=/var/tmp/alt\n");
        // The -c name is resolved inside the configuration directory.
        pprosetup("-c", "alt.conf", "-@", "patchpro.download.directory");
        assertEquals("/var/tmp/alt\n", out);
    }

    @Test
    public void rejectsWrongValues() throws Exception {
        pprosetup("-P", "ftp://host/patches");
        assertEquals(1, rc);
        assertTrue(err, err.startsWith("Failed to change patch server URL - specified protocol not supported."));
        // A proxy without a port is rejected.
        pprosetup("-x", "proxy.example");
        assertEquals("Proxy server format is incorrect.\n", err);
        pprosetup("-=", "no.such.key=1");
        assertEquals(1, rc);
        assertEquals("Error: The no.such.key property does not exist.\n", err);
        pprosetup("-p", "bogus");
        assertTrue(err, err.startsWith("Error - failed to change patch type."));
        // This message comes on standard output while the failure itself goes to standard error.
        pprosetup("-i", "none:standard");
        assertEquals("\"none\" cannot be specified with other patch types.\n", out);
        assertTrue(err, err.startsWith("Error - failed to change patch type."));
        // After all the rejected runs, patch.conf is unchanged byte for byte.
        assertEquals("# test\n", new String(Files.readAllBytes(new File(conf, "patch.conf").toPath())));
    }

    @Test
    public void rejectsWrongOptionCombinations() throws Exception {
        pprosetup("-d", "/a", "-d", "/b");
        assertEquals(1, rc);
        assertTrue(err, err.startsWith("Error: One or more duplicate options were detected."));
        pprosetup("-L", "-d", "/a");
        assertEquals(1, rc);
        // -L may be combined only with -c.
        assertTrue(err, err.startsWith("Option L is mutually exclusive with any other option except c"));
        pprosetup("-D", "-W", "1");
        assertEquals(1, rc);
        assertTrue(err, err.startsWith("Options D, W and M are mutually exclusive"));
    }

    @Test
    public void aMissingConfigurationFileIsReported() throws Exception {
        new File(conf, "patch.conf").delete();
        pprosetup("-L");
        assertEquals(1, rc);
        assertEquals("Configuration file was not found - " + new File(conf, "patch.conf") + "\n", err);
    }

    @Test(timeout = 30000)
    public void aStaleLockIsGivenUpOnAfterSomeSeconds() throws Exception {
        // The lock has a fixed path shared by every run on the host. createNewFile returns false
        // if it already exists, so the test is skipped rather than deleting a lock it does not
        // own.
        File lock = new File("/tmp/patch.conf.lock");
        assumeTrue("no other pprosetup holds the lock", lock.createNewFile());
        try {
            // The command must give up on the lock well within the 30-second timeout; only its
            // message is checked.
            pprosetup("-d", "/var/tmp/dl");
            assertTrue(err, err.indexOf("Old lock file /tmp/patch.conf.lock was not removed.") >= 0);
        } finally {
            lock.delete();
        }
    }

    /** The -H pages answered: three products chosen, confirmed (after a reply it does not take) and saved for host analysis. */
    @Test(timeout = 60000)
    public void savesTheConfirmedHardware() throws Exception {
        File hw = new File(conf, "hardware.conf");
        // Points both the save path and the read path at one file in the configuration directory.
        write("patch.conf", "patchpro.hdw.save.path=" + hw + "\npatchpro.hdw.read.path=" + hw + "\n");
        // Each line is one reply to a page. "Y" is refused and the following "y" is taken, which
        // the prompt, error, prompt sequence below shows.
        pprosetupWithInput("\n\n3 20\n\n1\n\n\nY\ny\n", "-H");
        assertTrue(out, out.indexOf("Save selections? [y/n] : \nError: try again.\nSave selections? [y/n] : \n") > 0);
        assertTrue(out, out.indexOf("  M2949ESP Disk Drive\n  SunFC100S Host Adapter\n  StorEdge T3 Storage Server\n") > 0);
        // The saved file has a version header, then one line per chosen product in the order
        // shown.
        assertEquals("#VERSION 1.0\nFirmware.M2949ESP-1.0\nFirmware.SunFC100S-1.0\nDiskArray.SunT300-1.0\n",
                     new String(Files.readAllBytes(hw.toPath())));
    }

    /** A log file past its size keeps its newest records, each once and in order. */
    @Test
    public void theLogFileKeepsToItsSize() throws Exception {
        File log = new File(conf, "log/patchpro.log");
        // Caps the log at 200 bytes, so the six three-line messages cannot all fit.
        write("patch.conf", "patchpro.log.file=" + log + "\npatchpro.log.size=200\npatchpro.log.level=3\n");
        main = "com.sun.patchpro.log.LogMessages";
        // Each argument is one three-line message logged by LogMessages.
        pprosetup("a1\na2\na3", "b1\nb2\nb3", "c1\nc2\nc3", "d1\nd2\nd3", "e1\ne2\ne3", "f1\nf2\nf3");
        String text = new String(Files.readAllBytes(log.toPath()));
        // The regex strips everything from each line start through the "(ERROR)=> test <=" marker.
        // Only the newest three messages may remain, whole, once each and in order.
        assertEquals(text, "d1\nd2\nd3\ne1\ne2\ne3\nf1\nf2\nf3\n", text.replaceAll("(?m)^.*\\(ERROR\\)=> test <=", ""));
    }
}
