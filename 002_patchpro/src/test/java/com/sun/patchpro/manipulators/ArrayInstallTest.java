/*
 * Each test starts an array console process for one loopback address, lays out a patch package
 * under a temporary download directory with patch, runs an installer, and then logs into the
 * console through ask to read back versions. Most tests build the manipulator directly through
 * install, which registers this object as listener, so any manipulatorFailed overload leaves the
 * error message in failure. t4OSImageAndDiskFirmware instead runs the model's analysis and
 * PatchBundleInstaller. Associates and their hardware come from the storage XML that setUp parses
 * into host, and passwords from .<address>pw files; tearDown destroys the console.
 */
package com.sun.patchpro.manipulators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.patchpro.TestSettings;
import com.sun.patchpro.host.HardwareComponent;
import com.sun.patchpro.host.Host;
import com.sun.patchpro.model.PatchPro;
import com.sun.patchpro.model.PatchProAccessor;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.model.TestPatchSource;
import com.sun.patchpro.parser.StoradeXmlTranslator;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchImpl;
import com.sun.patchpro.patch.PatchInfoImpl;
import com.sun.patchpro.util.PatchBundleInstaller;
import com.sun.patchpro.util.TelnetSession;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The storage array installers against the array console stand-in (stubs.ArrayConsole, run as
 * root on the loopback addresses of the test storage XML file): patches are laid out in a
 * download directory, installed with the pkgadd stand-in, their images uploaded by the patch's
 * script and applied over telnet; the versions are read back from the console.
 */
public class ArrayInstallTest implements ManipulatorListener {

    /**
     * The two array addresses named in the storage XML; each test starts a console on one of them.
     */
    static final String T4 = "127.0.0.2";
    static final String T3PP = "127.0.0.3";

    /**
     * Configuration directory from TestSettings.configure(); it holds the password files.
     */
    File conf;
    /** The pkgadd stand-in, keeping its package records in a var/sadm tree of the test's own. */
    static final String PKGADD = "env SADM_ROOT=" + new File("target/arrays-sadm").getAbsolutePath() + " "
        + new File("../stubs/bin/pkgadd").getAbsolutePath() + " -d";
    /**
     * A new temporary directory per test that patch lays packages out in.
     */
    File download;
    Host host;
    /**
     * Null until startConsole runs, so tearDown skips tests that never started one.
     */
    Process console;
    /**
     * Last failure message reported to this listener; install resets it to null before each run.
     */
    String failure;

    @Before
    public void setUp() throws Exception {
        conf = TestSettings.configure();
        // freeInstance comes first, so getInstance yields a new properties object and the install
        // command is set on that one.
        PatchProProperties.freeInstance();
        PatchProProperties.getInstance().setProperty("SunOS.command.install.package",
                PKGADD);
        download = Files.createTempDirectory("arrays").toFile();
        // The password file is named "." + address + "pw".
        write(new File(conf, "." + T4 + "pw"), "t4secret\n");
        write(new File(conf, "." + T3PP + "pw"), "t3secret\n");
        host = new Host();
        host.setType("SunOS");
        // Constructed for its effect of adding the XML's arrays to host as associates.
        new StoradeXmlTranslator("target/test-classes/arrays/storade.xml", host);
    }

    @After
    public void tearDown() throws Exception {
        if (console != null) {
            console.destroy();
            // Waiting for the console to exit frees its address before the next test starts
            // another one.
            console.waitFor();
        }
    }

    /**
     * The patches that the analysis finds for the T4 (its release, its drives) go through PatchBundleInstaller,
     * each with the hardware of its realizations: the drive firmware goes to the drives alone.
     */
    @Test(timeout = 900000)
    public void t4OSImageAndDiskFirmware() throws Exception {
        startConsole(T4, conf, "");
        PatchProProperties props = TestPatchSource.setUp();
        props.setProperty("SunOS.command.install.package", PKGADD);
        props.setProperty("patchpro.storade.file", "target/test-classes/arrays/storade.xml");
        File keystore = new File(download, "keystore");
        // A new RSA key pair in a JKS keystore inside the download directory; keytool must exit 0,
        // and the keystore is then named in patchpro.security.kslocation.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-alias", "patchsigning", "-keyalg", "RSA", "-dname", "CN=test", "-storetype", "JKS",
            "-keystore", keystore.getPath(), "-storepass", "testpass", "-keypass", "testpass").start();
        assertEquals(0, keytool.waitFor());
        props.setProperty("patchpro.security.kslocation", keystore.getPath());
        // Loaded on top of the settings above, adding the standard patch type.
        props.load(new ByteArrayInputStream("patchpro.patch.install.patchtype=standard\n".getBytes()));
        PatchPro model = PatchProAccessor.getPatchProStatic();
        TestPatchSource waiter = TestPatchSource.listenTo(model);
        model.assessNeededPatches();
        // The assessment must end with await returning null.
        assertNull(waiter.await());
        Host t4 = model.getHost().getAssociateByAddress(T4);
        // Images are given as pairs of file name and contents: controller, level 2 and loop card
        // images.
        patch("200001-01", "SUNWt4fw", "6120.sh", "SUNW_CONTROLLER_NAME=nb316.bin\nSUNW_LEVEL2_NAME=nb316l2.bin\n"
                + "SUNW_LOOPCARD_NAME=lc504.bin\n", new String[] { "nb316.bin", "level3 3.1.6", "nb316l2.bin",
                "level2 3.1.6", "lc504.bin", "loop 5.04" });
        diskPatch();
        PatchBundleInstaller installer = new PatchBundleInstaller();
        installer.initialize(t4);
        // the SunOS host of setUp names the manipulators (this machine's is not SunOS)
        installer.install(host, t4, t4.getSessionData().getPatchesRequired(), download, null, model);
        // Both the OS image patch and the drive firmware patch are recorded as installed.
        assertEquals(2, t4.getSessionData().getPatchesInstalled().size());
        String versions = ask(T4, "t4secret", new String[] { "ver", "lpc version", "disk version u1d1",
                "disk version u1d2" });
        assertTrue(versions, versions.indexOf("u1ctr  level 3: 3.1.6  level 2: 3.1.6") != -1);
        assertTrue(versions, versions.indexOf("u1l1    5.04") != -1 && versions.indexOf("u1l2    5.04") != -1);
        assertTrue(versions, versions.indexOf("u1d1  SEAGATE ST336605FC 0542") != -1
                && versions.indexOf("u1d2  SEAGATE ST336605FC 0542") != -1);
    }

    @Test(timeout = 900000)
    public void t3PartnerPairOSImage() throws Exception {
        startConsole(T3PP, conf, "");
        Host pair = host.getAssociateByAddress(T3PP);
        // The translator gave the pair the type T3PP.
        assertEquals("T3PP", pair.getType());
        patch("200002-01", "SUNWt3fw", "t3.sh", "SUNW_CONTROLLER_NAME=nb118.bin\nSUNW_LEVEL2_NAME=nb118l2.bin\n"
                + "SUNW_LOOPCARD_NAME=lc504.bin\n", new String[] { "nb118.bin", "level3 1.18", "nb118l2.bin",
                "level2 0210", "lc504.bin", "loop 5.04" });
        // A null result means no manipulatorFailed event arrived.
        assertNull(install("200002-01", "OSImage", pair, pair.getHardwareComponents()));
        String versions = ask(T3PP, "t3secret", new String[] { "ver", "lpc version", "sys stat" });
        assertTrue(versions, versions.indexOf("u1ctr  level 3: 1.18  level 2: 0210") != -1
                && versions.indexOf("u2ctr  level 3: 1.18  level 2: 0210") != -1);
        assertTrue(versions, versions.indexOf("u2l1    5.04") != -1);
        // After the install, both controllers are back online as Master and AlterM.
        assertTrue(versions, versions.indexOf("1    ONLINE     Master") != -1
                && versions.indexOf("2    ONLINE     AlterM") != -1);
    }

    /** The array refuses the password of .<address>pw: the upload's ftp login fails the install. */
    @Test(timeout = 300000)
    public void wrongPasswordFailsTheInstall() throws Exception {
        // The console reads its password from a separate directory holding "other", so the
        // t4secret in conf no longer matches.
        File arrayConf = Files.createTempDirectory("array").toFile();
        write(new File(arrayConf, "." + T4 + "pw"), "other\n");
        startConsole(T4, arrayConf, "");
        diskPatch();
        Host t4 = host.getAssociateByAddress(T4);
        // Only the components whose locator starts with u1d, the drives, are passed on.
        String message = install("200003-01", "SeagateFirmware", t4, hardware(t4, "u1d"));
        assertTrue(message, message.indexOf("Login incorrect") != -1);
    }

    /** An image the controller cannot take answers "failed": the install stops before the reset. */
    @Test(timeout = 300000)
    public void failedDownloadFailsTheInstall() throws Exception {
        // No port is offline, but the controller image's contents are "loop 5.04", which the
        // console rejects.
        String message = controllerImages("", "loop 5.04");
        assertTrue(message, message.startsWith("Could not write EPROM image to controller."));
        assertTrue(message, message.indexOf("ep download: nb316.bin failed") != -1);
        String versions = ask(T4, "t4secret", new String[] { "ver" });
        // The controller keeps the versions it had before the install.
        assertTrue(versions, versions.indexOf("level 3: 3.1.2  level 2: 3.0.5") != -1);
    }

    /** After the reset a port stays offline: the install fails instead of reporting success. */
    @Test(timeout = 600000)
    public void arrayStayingOfflineFailsTheInstall() throws Exception {
        // The images are valid, but port u1p1 stays offline after the reset.
        String message = controllerImages("u1p1", "level3 3.1.6");
        assertTrue(message, message.startsWith("The controller is not online."));
    }

    /** Installs a T4 OS image patch of a controller image and a level 2 image, with the ports offline. */
    String controllerImages(String offline, String controllerImage) throws Exception {
        // The offline string is passed on as the console's -offline value; "" leaves every port
        // online.
        startConsole(T4, conf, offline);
        patch("200004-01", "SUNWt4fw", "6120.sh", "SUNW_CONTROLLER_NAME=nb316.bin\nSUNW_LEVEL2_NAME=nb316l2.bin\n",
                new String[] { "nb316.bin", controllerImage, "nb316l2.bin", "level2 3.1.6" });
        Host t4 = host.getAssociateByAddress(T4);
        return install("200004-01", "OSImage", t4, t4.getHardwareComponents());
    }

    void diskPatch() throws Exception {
        patch("200003-01", "SUNWst36fw", "6120.sh", "SUNW_DISKDRIVE_NAME=st0542.bin\nSUNW_DISK_MODEL=ST336605FC\n"
                + "SUNW_DISK_VERSION=0542\n", new String[] { "st0542.bin", "disk ST336605FC 0542" });
    }

    /** Installs a patch of the given type on the associate; returns the failure's message, or null. */
    String install(String patchID, String type, Host associate, Enumeration hardware) throws Exception {
        // Only the type is set on the info, and it chooses the manipulator that getManipulator
        // returns.
        PatchInfoImpl info = new PatchInfoImpl();
        info.setType(type);
        Manipulable manipulator = new PatchImpl(info, new PatchID(patchID)).getPatchContents().getManipulator(
                download, host, associate, hardware, null);
        Installable installer = manipulator.getInstaller();
        installer.addListener(this);
        failure = null;
        installer.run();
        return failure;
    }

    /**
     * Keeps the associate's components whose locator starts with the prefix, in their original
     * order; with no match the enumeration is empty.
     */
    static Enumeration hardware(Host associate, String locatorPrefix) {
        Vector found = new Vector();
        for (Enumeration e = associate.getHardwareComponents(); e.hasMoreElements(); ) {
            HardwareComponent hw = (HardwareComponent) e.nextElement();
            if (hw.getLocator().startsWith(locatorPrefix))
                found.addElement(hw);
        }
        return found.elements();
    }

    /** Lays out a patch with one package: pkginfo, pkgmap, the upload script and the images. */
    void patch(String patchID, String pkg, String script, String pkginfo, String[] images) throws Exception {
        // Layout: download/<patchID>/<pkg>/ holding pkginfo and pkgmap, with the script and images
        // under reloc/<patchID>/.
        File dir = new File(download, patchID + "/" + pkg);
        File reloc = new File(dir, "reloc/" + patchID);
        reloc.mkdirs();
        write(new File(dir, "pkginfo"), "PKG=" + pkg + "\nNAME=Array firmware\nARCH=ppc\nVERSION=1.0\n"
                + "BASEDIR=/var/sadm/swimages\n" + pkginfo);
        // The pkgmap starts with its header and a directory entry for <patchID>; the file entries
        // below are paths relative to BASEDIR.
        StringBuffer map = new StringBuffer(": 1 16\n1 d none " + patchID + " 0755 root sys\n");
        Files.copy(new File("target/test-classes/arrays/upload.sh").toPath(), new File(reloc, script).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        map.append("1 f none " + patchID + "/" + script + " 0755 root sys\n");
        // Even indexes hold file names and odd ones their contents, so {"st0542.bin", "disk
        // ST336605FC 0542"} writes one image file and one pkgmap line; an odd-length array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < images.length; i += 2) {
            write(new File(reloc, images[i]), images[i + 1] + "\n");
            map.append("1 f none " + patchID + "/" + images[i] + " 0644 root sys\n");
        }
        write(new File(dir, "pkgmap"), map.toString());
    }

    void startConsole(String address, File configDir, String offline) throws Exception {
        // Stderr is merged into stdout, so startup errors also show up in the line read below.
        console = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "../stubs/target/classes",
                "stubs.ArrayConsole", "-c", configDir.getPath(), "-offline", offline,
                "target/test-classes/arrays/storade.xml", address).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(console.getInputStream())).readLine();
        // The console's first line must announce it is serving this address; null means the
        // process ended before printing anything.
        assertTrue(line, line != null && line.indexOf("array console on " + address) != -1);
    }

    /** The console's answers to the commands, through the installers' telnet session. */
    static String ask(String address, String password, String[] commands) throws Exception {
        TelnetSession session = new TelnetSession();
        session.connect(address, "root", password);
        for (int i = 0; i < commands.length; i++)
            session.send(commands[i] + "\r", 1000);
        // Every message of the session, concatenated, is returned for the version checks.
        String answers = session.getAllSessionMessages();
        session.disconnect();
        return answers;
    }

    static void write(File file, String text) throws Exception {
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }

    /**
     * Progress and completion events are ignored; only the failure overloads below record
     * anything.
     */
    public void manipulatorProgress(ManipulatorEvent e) {
    }

    public void manipulatorDone(ManipulatorEvent e) {
    }

    /**
     * Each failed overload, one per event type, stores its message so that install can return it.
     */
    public void manipulatorFailed(ManipulatorEvent e) {
        failure = e.getErrorMessage();
    }

    public void manipulatorFailed(InstallerEvent e) {
        failure = e.getErrorMessage();
    }

    public void manipulatorFailed(VerifierEvent e) {
        failure = e.getErrorMessage();
    }

    public void manipulatorFailed(RemoverEvent e) {
        failure = e.getErrorMessage();
    }
}
