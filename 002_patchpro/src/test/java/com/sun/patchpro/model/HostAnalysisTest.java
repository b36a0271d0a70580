/*
 * Runs host analysis against a var/sadm tree under a temporary root that each test fills through
 * install(). The package and patch data commands point at scripts under ../stubs/bin, run with -R
 * root. Model jobs are started by method name through run(), which waits on a TestPatchSource
 * listener. baseDataExtensionsParseTheCommandsOutput instead drives SunOSBaseData directly on a
 * bare Host. Every test starts from the fresh settings TestPatchSource.setUp returns.
 */
package com.sun.patchpro.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.patchpro.analysis.DetectorClassLoader;
import com.sun.patchpro.analysis.DetectorEvent;
import com.sun.patchpro.analysis.DetectorListener;
import com.sun.patchpro.analysis.SunOSBaseData;
import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.patch.PatchID;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;

/** Host analysis of the stand-in host: its var/sadm tree read through the pkginfo and showrev stand-ins, the realization
 *  detectors of the test patch source. */
public class HostAnalysisTest {

    /**
     * The settings singleton from TestPatchSource.setUp; changes made through it affect the model
     * and SunOSBaseData alike.
     */
    private PatchProProperties props;
    /**
     * A fresh directory for each test, because TestPatchSource.setUp creates a new temporary
     * directory on every call.
     */
    private File root;
    private File selections;

    @Before
    public void setUp() throws Exception {
        props = TestPatchSource.setUp();
        root = new File(TestPatchSource.directory, "root");
        selections = new File(TestPatchSource.directory, "hardware.conf");
        // -R root makes the data commands read the tree that install() writes.
        props.setProperty("SunOS.command.get.pkg.data", stub("pkginfo") + " -R " + root + " -l");
        props.setProperty("SunOS.command.get.patch.data", stub("showrev") + " -R " + root + " -p");
        props.setProperty("patchpro.basedatadetector.prefix", "SunOS");
        // Both the read and save paths go to one temporary file, replacing the read path that
        // TestPatchSource.setUp set.
        props.setProperty("patchpro.hdw.read.path", selections.getPath());
        props.setProperty("patchpro.hdw.save.path", selections.getPath());
    }

    private static String stub(String command) {
        // Resolved against the working directory, so tests must run from a directory that has
        // ../stubs/bin beside it.
        return new File("../stubs/bin", command).getAbsolutePath();
    }

    /** Installs a package in the stand-in host's var/sadm tree, with the given PATCH_INFO lines. */
    private void install(String pkg, String version, String patches) throws Exception {
        // FileWriter replaces an existing pkginfo, so installing the same package again rewrites
        // its patch lines instead of adding to them.
        File dir = new File(root, "var/sadm/pkg/" + pkg);
        dir.mkdirs();
        FileWriter w = new FileWriter(new File(dir, "pkginfo"));
        w.write("PKG=" + pkg + "\nNAME=" + pkg + " driver\nCATEGORY=system\nARCH=sparc\nVERSION=" + version + "\n" + patches);
        w.close();
    }

    /**
     * Each line ends in a newline, so several can be joined into one pkginfo; the Incompatibles
     * list is always empty.
     */
    private static String patchInfo(String id, String obsoletes, String requires) {
        return "PATCH_INFO_" + id + "=Installed: Tue Dec 15 00:00:00 UTC 2026 From: test Obsoletes: " + obsoletes
            + " Requires: " + requires + " Incompatibles: \n";
    }

    private static PatchPro run(String step) throws Exception {
        // The listener is registered before the job is invoked, so its end cannot be missed; the
        // job must be a public method with no arguments.
        PatchPro model = PatchProAccessor.getPatchProStatic();
        TestPatchSource waiter = TestPatchSource.listenTo(model);
        model.getClass().getMethod(step).invoke(model);
        // null means the job ended without a recorded failure.
        assertNull(waiter.await());
        return model;
    }

    private static String needed() throws Exception {
        return PatchProModelTest.ids(run("assessNeededPatches").getNeededPatches());
    }

    @Test(timeout = 60000)
    public void analyzeHostFindsPackagesPatchesAndRealizations() throws Exception {
        // Records 100003-01 as applied to SUNWqlc.
        install("SUNWqlc", "11.10.0,REV=2005.01.21", patchInfo("100003-01", "", ""));

        ReadOnlyHost host = run("analyzeHost").getHost();
        assertTrue(host.isOperatingSystem("SunOS") && host.isOSRelease("5.10") && host.isArchitecture("sparc"));
        assertTrue(host.isPlatform("SUNW,Sun-Fire-V240"));
        assertTrue(host.hasSoftwarePackage("SUNWqlc"));
        assertTrue(host.hasExactPatchID(new PatchID("100003-01")));
        assertTrue(host.hasExactRealization(new Realization("HBA.QLA2200-2.0")));
        assertFalse(host.hasExactRealization(new Realization("Tape.DLT7000-1.0")));
    }

    @Test(timeout = 60000)
    public void neededPatchesFollowTheInstalledPackagesAndPatches() throws Exception {
        install("SUNWqlc", "11.10.0,REV=2005.01.21", patchInfo("100003-01", "", ""));
        // With only SUNWqlc installed and 100003-01 applied, 100004-01 and 100007-01 are needed.
        assertEquals("100004-01 100007-01", needed());

        install("SUNWdlt", "1.0", "");
        // Installing SUNWdlt adds 100006-01 at the end.
        assertEquals("100004-01 100007-01 100006-01", needed());

        // Rewriting SUNWqlc's pkginfo with 100007-01 also applied takes that patch off the list.
        install("SUNWqlc", "11.10.0,REV=2005.01.21", patchInfo("100003-01", "", "") + patchInfo("100007-01", "", ""));
        assertEquals("100004-01 100006-01", needed());
    }

    @Test(timeout = 60000)
    public void baseDataExtensionsParseTheCommandsOutput() throws Exception {
        // 100004-01 appears on two packages and lists 100000-01 and 100000-02 as obsoleted; the
        // checks below show the obsoleted IDs are not taken as installed patches.
        install("SUNWqlc", "11.10.0,REV=2005.01.21", patchInfo("100003-01", "", "")
                + patchInfo("100004-01", "100000-01 100000-02", "100003-01"));
        install("SUNWcsu", "11.10.0", patchInfo("100004-01", "100000-01 100000-02", "100003-01"));
        Host host = new Host();
        SunOSBaseData baseData = new SunOSBaseData();
        baseData.setHost(host);
        baseData.run();
        assertEquals("11.10.0,REV=2005.01.21", host.getSoftwarePackageRev("SUNWqlc"));
        assertEquals("11.10.0", host.getSoftwarePackageRev("SUNWcsu"));
        assertTrue(host.hasExactPatchID(new PatchID("100003-01")) && host.hasExactPatchID(new PatchID("100004-01")));
        assertFalse(host.hasPatchID("100000"));

        // a command that fails is reported, and the analysis still ends
        props.setProperty("SunOS.command.get.pkg.data", stub("nosuchcommand"));
        // The buffer is final so the anonymous listener can append to it.
        final StringBuffer failures = new StringBuffer();
        baseData = new SunOSBaseData();
        baseData.setHost(new Host());
        baseData.addListener(new DetectorListener() {
            public void detectorProgress(DetectorEvent event) { }
            public void detectorDone(DetectorEvent event) { }
            public void detectorFailed(DetectorEvent event) { failures.append(event.getMessage()); }
        });
        baseData.run();
        // The failure message must name the missing command, and run() must still return.
        assertTrue(failures.toString(), failures.indexOf("nosuchcommand") >= 0);
    }

    @Test
    public void detectorJarResourcesOpen() throws Exception {
        // The jar path is relative to the working directory, where the build places the detector
        // jar.
        DetectorClassLoader loader = new DetectorClassLoader(new File("target/patchsource/detectors_current.jar"));
        InputStream in = loader.getResource("stubs/detectors/DriverRealizationDetector.class").openStream();
        // Class files begin with the byte 0xCA, so reading it shows the resource stream gives the
        // class bytes.
        assertEquals(0xCA, in.read());
        in.close();
    }
}
