/*
 * Checks the install path of a SunOS patch image. setUp writes a shell script that stands in for
 * the install command and points the settings at the temporary download directory, that script and
 * a keystore. install() builds a PatchImpl for ID, takes its manipulator's installer, runs it and
 * records listener events. Each test places a tar or jar image in the download directory, installs
 * it, and checks what the script copied to seen, the events, and that the download directory ends
 * up empty.
 */
package com.sun.patchpro.manipulators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.patchpro.TestSettings;
import com.sun.patchpro.host.Host;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchImpl;
import com.sun.patchpro.patch.PatchInfoImpl;
import com.sun.patchpro.patch.PatchProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A SunOS patch image found in the download directory is unpacked by its type and handed to the
 * install command, as the manipulator that PatchContents builds for the patch does it. (Zip images
 * are PatchBundleInstallerTest's.)
 */
public class InstallerTest {
    /**
     * Names both the image file and the top directory inside it, whose README the script copies.
     */
    private static final String ID = "123456-01";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File download;
    private File seen;
    /**
     * Holds "done" or "failed", or an InstallerEvent's source. It is shared across installs in one
     * test and cleared by assertInstalled or the test.
     */
    private Vector events = new Vector();

    @Before
    public void setUp() throws Exception {
        download = tmp.newFolder("download");
        // Written only by the script, so its absence means the install command never ran.
        seen = new File(tmp.getRoot(), "seen");
        // Stands in for patchadd: copies the README of the patch directory it is given.
        File patchadd = new File(tmp.getRoot(), "patchadd");
        // The loop leaves p set to the last argument, the patch directory, and README is copied
        // from there into seen.
        Files.write(patchadd.toPath(), ("#!/bin/sh\nfor a; do p=$a; done\ncat \"$p/README\" > " + seen + "\n").getBytes());
        patchadd.setExecutable(true);
        // The keystore path does not exist until installsOnlyJarsSignedByTheKnownCertificate
        // creates it with keytool.
        TestSettings.use(new String[] {
            "patchpro.download.directory", download.getPath(),
            "SunOS.command.install.patch", new File(tmp.getRoot(), "patchadd").getPath(),
            "patchpro.install.types", "standard",
            "patchpro.patch.install.patchtype", "standard",
            "patchpro.security.kslocation", new File(tmp.getRoot(), "trusted.jks").getPath(),
            "patchpro.security.patch.signingcert.alias", "signer"});
    }

    private void install() throws Exception {
        PatchInfoImpl info = new PatchInfoImpl();
        info.setType("SunPatch");
        info.setProperties(new PatchProperties(""));
        Host host = new Host("SunOS", "5.10", "sun4u", "SunOS", "testhost", "127.0.0.1",
                             new Vector().elements(), new Vector().elements(), new Vector().elements());
        Manipulable manipulator = new PatchImpl(info, new PatchID(ID)).getPatchContents()
            .getManipulator(download, host, null, null, null);
        Installable installer = manipulator.getInstaller();
        installer.addListener(new ManipulatorListener() {
            public void manipulatorProgress(ManipulatorEvent e) {}
            public void manipulatorDone(ManipulatorEvent e) { events.add("done"); }
            public void manipulatorFailed(ManipulatorEvent e) { events.add("failed"); }
            // The failure's source is kept so the jar test can read its reason code.
            public void manipulatorFailed(InstallerEvent e) { events.add(e.getSource()); }
            public void manipulatorFailed(VerifierEvent e) { events.add("failed"); }
            public void manipulatorFailed(RemoverEvent e) { events.add("failed"); }
        });
        // Tests assert as soon as run returns, relying on the events having been delivered by
        // then.
        installer.run();
    }

    private File jar(String name) throws Exception {
        File image = new File(tmp.getRoot(), name);
        // Writes an unsigned jar with one entry, ID/README; signing, when needed, is done
        // afterwards with jarsigner.
        JarOutputStream out = new JarOutputStream(new FileOutputStream(image), new Manifest());
        out.putNextEntry(new ZipEntry(ID + "/README"));
        out.write("from the jar".getBytes());
        out.close();
        return image;
    }

    /**
     * Runs in the temporary root so relative names such as trusted.jks resolve there; closing
     * standard input keeps the tool from waiting on it, and exit 0 is required.
     */
    private void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).directory(tmp.getRoot()).redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
        p.getOutputStream().close();
        assertEquals(0, p.waitFor());
    }

    /**
     * Besides checking, this resets events and seen for the next install in the same test.
     */
    private void assertInstalled(String content) throws Exception {
        assertEquals(content, new String(Files.readAllBytes(seen.toPath())).trim());
        assertEquals("[done]", events.toString());
        // The image and what was unpacked from it are gone.
        assertEquals(0, download.list().length);
        events.clear();
        seen.delete();
    }

    @Test
    public void unpacksTarImages() throws Exception {
        File dir = new File(tmp.getRoot(), ID);
        dir.mkdir();
        Files.write(new File(dir, "README").toPath(), "from the tar".getBytes());
        // Archiving the relative name ID gives entries under ID/, the layout the script reads.
        run("tar", "cf", new File(download, ID + ".tar").getPath(), ID);
        install();
        assertInstalled("from the tar");
    }

    /** A tar whose files are dated ahead of this host's clock, so that tar warns of each, fails its install. */
    @Test(timeout = 60000)
    public void aTarThatWarnsOfEveryFileFailsAndDoesNotHang() throws Exception {
        File dir = new File(tmp.getRoot(), ID);
        dir.mkdir();
        // With 2000 entries tar warns 2000 times; the 60-second timeout turns a hang into a
        // failure.
        for (int i = 0; i < 2000; i++)
            Files.write(new File(dir, "file" + i).toPath(), new byte[0]);
        run("tar", "cf", new File(download, ID + ".tar").getPath(), "--mtime=2099-01-01", ID);
        install();
        // Fails without ever running the install command, and with exactly one event.
        assertFalse(seen.exists());
        assertEquals(1, events.size());
    }

    @Test
    public void installsOnlyJarsSignedByTheKnownCertificate() throws Exception {
        String java = System.getProperty("java.home") + "/bin/";
        // Both keystores use the same alias and name but separate key pairs, so only the key tells
        // them apart.
        run(java + "keytool", "-genkeypair", "-keystore", "trusted.jks", "-storetype", "JKS", "-storepass", "secret",
            "-keypass", "secret", "-alias", "signer", "-dname", "CN=Patch Signer", "-keyalg", "RSA", "-validity", "30");
        run(java + "keytool", "-genkeypair", "-keystore", "foreign.jks", "-storetype", "JKS", "-storepass", "secret",
            "-keypass", "secret", "-alias", "signer", "-dname", "CN=Patch Signer", "-keyalg", "RSA", "-validity", "30");
        File image = new File(download, ID + ".jar");

        // The jar is built and signed in the temporary root, then copied into the download
        // directory.
        jar(ID + ".jar");
        run(java + "jarsigner", "-keystore", "trusted.jks", "-storepass", "secret", ID + ".jar", "signer");
        Files.copy(new File(tmp.getRoot(), ID + ".jar").toPath(), image.toPath());
        install();
        assertInstalled("from the jar");

        String[] refused = {"unsigned.jar", "foreign.jar"};
        jar("unsigned.jar");
        jar("foreign.jar");
        run(java + "jarsigner", "-keystore", "foreign.jks", "-storepass", "secret", "foreign.jar", "signer");
        for (int i = 0; i < refused.length; i++) {
            // Files.copy refuses an existing target, which is why the image is deleted at the end
            // of each round.
            Files.copy(new File(tmp.getRoot(), refused[i]).toPath(), image.toPath());
            install();
            assertFalse(refused[i], seen.exists());
            assertEquals(refused[i], 1, events.size());
            PatchInstallFailedException failure = (PatchInstallFailedException) events.get(0);
            // A refused jar fails with the interrupted reason code rather than passing silently.
            assertEquals(PatchInstallFailedException.PATCH_INSTALL_INTERRUPTED, failure.getReasonCode());
            events.clear();
            image.delete();
        }
    }
}
