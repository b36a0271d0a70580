/*
 * Runs pprosvc against the test patch source and checks its output, error text, exit status and
 * downloaded files. setUp prepares the shared source and properties once; each test that changes
 * properties restores them in finally so later tests see the defaults. run swaps System.out and
 * System.err for the given buffers, always puts the originals back, and returns PatchProService's
 * exit status.
 */
package com.sun.patchpro.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.patchpro.model.PatchProAccessor;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.model.TestPatchSource;
import com.sun.patchpro.util.LocalizedMessages;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/** pprosvc's run on the test patch source: the needed patches listed and downloaded, a failure as exit status 1. */
public class PatchProServiceTest {

    private static PatchProProperties props;

    @BeforeClass
    public static void setUp() throws Exception {
        props = TestPatchSource.setUp();
    }

    private static int run(ByteArrayOutputStream out, ByteArrayOutputStream err) throws Exception {
        PrintStream stdout = System.out;
        PrintStream stderr = System.err;
        // Auto-flushing streams make sure all output is in the buffers when run returns.
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
        try {
            return new PatchProService(PatchProAccessor.getPatchProStatic(),
                                       new LocalizedMessages(Locale.ENGLISH)).run(false, false);
        } finally {
            System.setOut(stdout);
            System.setErr(stderr);
        }
    }

    @Test(timeout = 60000)
    public void listsAndDownloadsTheNeededPatches() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Exit status 0, with the needed, unavailable and downloaded sections in that order.
        assertEquals(0, run(out, new ByteArrayOutputStream()));
        String text = out.toString();
        assertTrue(text, text.startsWith("Patches needed:\n  100002-01  Disk driver\n"));
        assertTrue(text, text.indexOf("Patches not available:\n  100006-01  Tape driver") > 0);
        assertTrue(text, text.indexOf("Patches downloaded to " + new File(TestPatchSource.directory, "download")) > 0);
        String[] downloaded = new File(TestPatchSource.directory, "download").list();
        // Sorted because File.list gives no fixed order; three entries have no extension and
        // 100007-01 stays a zip.
        Arrays.sort(downloaded);
        assertEquals("[100001-02, 100002-01, 100004-01, 100007-01.zip]", Arrays.asList(downloaded).toString());
        assertTrue(new File(TestPatchSource.directory, "download/100004-01/README.100004-01").isFile());
    }

    @Test(timeout = 60000)
    public void theStorageArraysPatchesAreListedWhenTheHostNeedsNone() throws Exception {
        // Reads the hardware from a path named none and adds a storage array file, so only the
        // arrays' patches are listed.
        props.setProperty("patchpro.hdw.read.path", new File(TestPatchSource.directory, "none").getPath());
        props.setProperty("patchpro.storade.file", "target/test-classes/arrays/storade.xml");
        props.setProperty("patchpro.download.directory", new File(TestPatchSource.directory, "arrays").getPath());
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            assertEquals(0, run(out, new ByteArrayOutputStream()));
            assertTrue(out.toString(), out.toString().startsWith("Patches needed on T4 127.0.0.2:\n  200001-01  "));
            assertTrue(out.toString(), out.toString().indexOf("Patches needed on T3PP 127.0.0.3:\n  200002-01  ") > 0);
        } finally {
            // Puts back the defaults that the other tests expect.
            props.setProperty("patchpro.hdw.read.path", new File("target/test-classes/hardware.conf").getPath());
            props.setProperty("patchpro.storade.file", "");
            props.setProperty("patchpro.download.directory", new File(TestPatchSource.directory, "download").getPath());
        }
    }

    @Test(timeout = 60000)
    public void aMissingDatabaseEndsWithTheFailure() throws Exception {
        // A source that holds only the detectors jar, so fetching the database is what fails.
        File source = new File(TestPatchSource.directory, "nodb");
        source.mkdir();
        Files.copy(new File("target/patchsource/detectors_current.jar").toPath(),
                   new File(source, "detectors_current.jar").toPath());
        props.setProperty("patchpro.patch.source", source.toURI().toString());
        try {
            ByteArrayOutputStream err = new ByteArrayOutputStream();
            // Exit status 1, with the failure message at the start of standard error.
            assertEquals(1, run(new ByteArrayOutputStream(), err));
            assertTrue(err.toString(), err.toString().startsWith(
                "Error: PatchPro failed: The patch database patchdb_current.zip is not in the patch source"));
        } finally {
            // Restores the shared source for the other tests.
            props.setProperty("patchpro.patch.source", TestPatchSource.SOURCE);
        }
    }
}
