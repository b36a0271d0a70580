/*
 * Tests installing patches, both through PatchBundleInstaller directly and through
 * PatchProModel.installPatches. setUp frees and rebuilds the PatchProProperties singleton and
 * points it at a temporary directory. That directory holds a package database in which only
 * SUNWcsu is installed, a wrapper that runs the patchadd script against that database, a sequester
 * directory and a signing keystore. patch writes a zip image into the download directory and
 * builds the IPatch whose properties decide its treatment. install runs the installer on a
 * selected list and returns the host's session data, whose lists show where each patch ended up.
 */
package com.sun.patchpro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.sun.patchpro.TestSettings;
import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.SessionData;
import com.sun.patchpro.model.BackoutDirectoryAccessException;
import com.sun.patchpro.model.InsufficientFileSystemSpaceException;
import com.sun.patchpro.model.NonRootUserException;
import com.sun.patchpro.model.PatchInstallException;
import com.sun.patchpro.model.PatchProModel;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.model.SequesterDirectoryAccessException;
import com.sun.patchpro.model.SunOSPkgaddAccessException;
import com.sun.patchpro.model.TestPatchSource;
import com.sun.patchpro.patch.IPatch;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchImpl;
import com.sun.patchpro.patch.PatchInfoImpl;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.patch.PatchListImpl;
import com.sun.patchpro.patch.PatchProperties;

import jakarta.mail.internet.MimeMessage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Installing patches: zip images in a download directory, the patchadd stand-in over a package
 * database in a temporary directory, the status mail to GreenMail.
 */
public class PatchBundleInstallerTest {

    /**
     * The singleton instance, rebuilt in each setUp, so settings that one test sets never reach
     * the next.
     */
    private PatchProProperties props;
    private File dir;
    /**
     * The patch zips are written here, and the installer reads them from here.
     */
    private File download;
    /**
     * A SunOS host whose session data collects the outcome lists.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        TestSettings.configure();
        dir = Files.createTempDirectory("ppinstall").toFile();
        // Freeing first makes getInstance build a new instance instead of returning one that a
        // previous test changed.
        PatchProProperties.freeInstance();
        props = PatchProProperties.getInstance();
        props.setProperty("patchpro.log.file", new File(dir, "patchpro.log").getPath());
        // Only SUNWcsu is installed, so a patch to SUNWfoo fails, as 100003-01 does.
        File sadm = new File(dir, "sadm/pkg/SUNWcsu");
        sadm.mkdirs();
        Files.writeString(new File(sadm, "pkginfo").toPath(), "PKG=SUNWcsu\nVERSION=11.10.0\n");
        File patchadd = new File(dir, "patchadd");
        // The wrapper sets SADM_ROOT to the temporary database before running the patchadd script,
        // so installs are recorded there; the installer runs it as SunOS.command.install.patch.
        Files.writeString(patchadd.toPath(), "#!/bin/sh\nSADM_ROOT=" + dir + "/sadm exec sh "
                          + new File("../stubs/bin/patchadd").getAbsolutePath() + " \"$@\"\n");
        // The file must be executable because the installer runs it as a command.
        patchadd.setExecutable(true);
        props.setProperty("SunOS.command.install.patch", patchadd.getPath());
        File sequester = new File(dir, "sequester");
        sequester.mkdir();
        props.setProperty("patchpro.patch.sequester.directory", sequester.getPath());
        File keystore = new File(dir, "keystore");
        // A keystore with alias patchsigning, used as patchpro.security.kslocation.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-alias", "patchsigning", "-keyalg", "RSA", "-dname", "CN=test", "-storetype", "JKS",
            "-keystore", keystore.getPath(), "-storepass", "testpass", "-keypass", "testpass").start();
        assertEquals(0, keytool.waitFor());
        props.setProperty("patchpro.security.kslocation", keystore.getPath());
        download = new File(dir, "download");
        download.mkdir();
        host = new Host();
        host.setType("SunOS");
        host.getSessionData().createProperties();
    }

    @After
    public void tearDown() {
        PatchProProperties.freeInstance();
    }

    /** A zip image of a patch to the package, with the given patch properties and requires. */
    private IPatch patch(String id, String pkg, String properties, String requires) throws Exception {
        // The zip holds id/README.id and id/pkg/pkginfo; SUNW_REQUIRES carries requires, so
        // 100005-01, which requires 100009-01, fails with "requires patch 100009-01".
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(download, id + ".zip")));
        zip.putNextEntry(new ZipEntry(id + "/README." + id));
        zip.write(("Patch-ID# " + id + "\n").getBytes());
        zip.putNextEntry(new ZipEntry(id + "/" + pkg + "/pkginfo"));
        zip.write(("PKG=" + pkg + "\nSUNW_REQUIRES=" + requires + "\n").getBytes());
        zip.close();
        PatchInfoImpl info = new PatchInfoImpl();
        info.setType("SunPatch");
        // The properties string (standard, rebootafter or singleuser) decides whether a patch is
        // installed, sequestered, deferred or refused.
        info.setProperties(new PatchProperties(properties));
        return new IPatch(new PatchImpl(info, new PatchID(id)));
    }

    private static String ids(PatchList list) throws Exception {
        String s = "";
        for (int i = 0; i < list.size(); i++)
            s += (i > 0 ? " " : "") + list.getPatchAt(i).getPatchID().getPatchID();
        return s;
    }

    /** Runs PatchBundleInstaller on the patches with the model in the given mode. */
    private SessionData install(boolean interactive, IPatch[] patches) throws Exception {
        PatchListImpl list = new PatchListImpl();
        // Every patch is both added and selected, so all of them are installed.
        for (int i = 0; i < patches.length; i++)
            list.addAndSelectIPatch(patches[i]);
        PatchProModel model = new PatchProModel(props);
        model.setInteractive(interactive);
        PatchBundleInstaller installer = new PatchBundleInstaller();
        installer.initialize(host);
        installer.install(host, list, download, new File(""), model);
        // Progress must reach 100 even when patches fail.
        assertEquals(100, installer.installProgress().getPercentage());
        return host.getSessionData();
    }

    @Test(timeout = 60000)
    public void thePatchServiceInstallsSequestersAndMailsTheReport() throws Exception {
        // A dynamic port, passed to the model below, avoids clashing with a fixed SMTP port.
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        try {
            props.setProperty("patchpro.mail.smtp.host", "127.0.0.1");
            props.setProperty("patchpro.mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
            props.setProperty("patchpro.error.email", "admin@localhost");
            PatchListImpl list = new PatchListImpl();
            // Three outcomes: a standard patch to the installed package installs, a rebootafter
            // patch is sequestered, and a patch to the absent SUNWfoo fails.
            list.addAndSelectIPatch(patch("100001-01", "SUNWcsu", "standard", ""));
            list.addAndSelectIPatch(patch("100002-01", "SUNWcsu", "rebootafter", ""));
            list.addAndSelectIPatch(patch("100003-01", "SUNWfoo", "standard", ""));
            PatchProModel model = new PatchProModel(props);
            model.setHost(host);
            // The listener is attached before installPatches so that completion is not missed;
            // await returning null means the run ended without an error.
            TestPatchSource waiter = TestPatchSource.listenTo(model);
            model.installPatches(list, download);
            assertNull(waiter.await());

            SessionData data = host.getSessionData();
            assertEquals("100001-01", ids(data.getPatchesInstalled()));
            assertEquals("100002-01", ids(data.getPatchesSequestered()));
            assertEquals("100003-01", ids(data.getPatchesFailingInstall()));
            String pkginfo = Files.readString(new File(dir, "sadm/pkg/SUNWcsu/pkginfo").toPath());
            // The patchadd script records the patch in the package's pkginfo.
            assertTrue(pkginfo, pkginfo.contains("PATCHLIST=100001-01\nPATCH_INFO_100001-01=Installed: "));
            // The sequestered zip is moved to the sequester directory, and the installed patch's
            // zip leaves the download directory.
            assertTrue(new File(dir, "sequester/100002-01.zip").isFile());
            assertTrue(!new File(download, "100001-01.zip").exists());

            MimeMessage[] mail = smtp.getReceivedMessages();
            // Exactly one report mail, naming both the failing and the sequestered patches.
            assertEquals(1, mail.length);
            assertEquals("admin@localhost", mail[0].getAllRecipients()[0].toString());
            String text = GreenMailUtil.getBody(mail[0]);
            assertTrue(text, text.contains("100003-01"));
            assertTrue(text, text.contains("100002-01"));
        } finally {
            smtp.stop();
        }
    }

    @Test(timeout = 60000)
    public void thePolicyOfTheRunDecides() throws Exception {
        // interactive runs read the -i types: a rebootafter patch outside them is refused
        SessionData data = install(true, new IPatch[] {patch("100002-01", "SUNWcsu", "rebootafter", "")});
        // An interactive run refuses this patch for bad properties and leaves its zip where it
        // was.
        assertEquals("100002-01", ids(data.getPatchesWithBadProperties()));
        assertTrue(new File(download, "100002-01.zip").isFile());
        // the patch service defers it when its type is allowed and reboots are allowed in a window
        props.setProperty("patchpro.patch.install.patchtype", "rebootafter");
        props.load(new ByteArrayInputStream(new byte[0]));
        props.setProperty("patchpro.control.reboot.allowed", "true");
        props.setProperty("patchpro.control.reboot.at.time", "2:00-4:00");
        // A new id keeps this patch apart from the zip that the first run left behind.
        data = install(false, new IPatch[] {patch("100004-01", "SUNWcsu", "rebootafter", "")});
        assertEquals("100004-01", ids(data.getPatchesDeferred()));
        // Deferred patches are also sequestered.
        assertTrue(new File(dir, "sequester/100004-01.zip").isFile());
    }

    @Test(timeout = 60000)
    public void aPatchSequesteredWhereItLiesIsKept() throws Exception {
        // The sequester directory is the download directory itself.
        props.setProperty("patchpro.patch.sequester.directory", download.getPath());
        SessionData data = install(false, new IPatch[] {patch("100002-01", "SUNWcsu", "rebootafter", "")});
        assertEquals("100002-01", ids(data.getPatchesSequestered()));
        // Sequestering in place keeps the zip instead of removing it.
        assertTrue(new File(download, "100002-01.zip").isFile());
    }

    @Test(timeout = 60000)
    public void failuresBecomeTheModelsExceptions() throws Exception {
        // Without the sequester directory, a patch that has to be sequestered raises
        // SequesterDirectoryAccessException.
        new File(dir, "sequester").delete();
        IPatch notDownloaded = patch("100008-01", "SUNWcsu", "standard", "");
        // Its zip is deleted, so this patch appears in neither the failing list nor the
        // exceptions.
        new File(download, "100008-01.zip").delete();
        SessionData data = install(false, new IPatch[] {
            patch("100005-01", "SUNWcsu", "standard", "100009-01"),
            patch("100006-01", "SUNWcsu", "singleuser", ""), notDownloaded});
        assertEquals("100005-01 100006-01", ids(data.getPatchesFailingInstall()));
        // The exceptions come in patch order: first the missing requirement of 100005-01, then the
        // sequester failure of 100006-01.
        Object[] e = data.getPatchProExceptions().toArray();
        assertEquals(2, e.length);
        assertTrue(e[0] instanceof PatchInstallException);
        assertTrue(e[1] instanceof SequesterDirectoryAccessException);
        assertTrue(data.getPatchesFailingInstall().getIPatchAt(0).getError().contains("requires patch 100009-01"));

        // exceptionFor maps patchadd exit codes to model exceptions; codes 3, 4, 9 and 18 are
        // checked here.
        assertTrue(PatchBundleInstaller.exceptionFor(3) instanceof NonRootUserException);
        assertTrue(PatchBundleInstaller.exceptionFor(4) instanceof BackoutDirectoryAccessException);
        assertTrue(PatchBundleInstaller.exceptionFor(9) instanceof SunOSPkgaddAccessException);
        assertTrue(PatchBundleInstaller.exceptionFor(18) instanceof InsufficientFileSystemSpaceException);
    }
}
