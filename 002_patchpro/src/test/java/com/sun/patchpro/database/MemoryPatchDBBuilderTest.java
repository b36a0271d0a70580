/*
 * build runs once for the class. It writes and loads a patch.conf whose database URL cannot be
 * fetched, puts a zip at the path the builder's own getCacheFile gives for patchset "testset", and
 * builds the database through GroupPatchDBBuilder on the test host. Every test then queries the
 * one PatchDB kept in db, so the results depend on ROWS as a whole: which rows are dropped
 * (another architecture, OS or release, a blank or short line) and which revisions of one base
 * code merge.
 */
package com.sun.patchpro.database;

import com.sun.patchpro.TestSettings;
import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.model.PatchProPropertiesTestPoint;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchImpl;
import com.sun.patchpro.patch.PatchInfo;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/**
 * The patch database built by the host's builder from a cached database zip
 * (a header entry, then one patch per line in 18 '|'-separated fields).
 */
public class MemoryPatchDBBuilderTest {
    // the realization's first row is for another architecture; its later rows join the same record
    private static final String ROWS =
        "108827|01|Linker|i386|SunOS|5.8||||||Firmware.ST39102FC-1.0|||SunPatch|10||\n"
        + "108528|13|Kernel update|sparc|SunOS|5.8 5.9||||||Firmware.ST39102FC-1.0|hasPatch 108528-05|rebootafter|SunPatch|1000|Jan/01/2004|\n"
        + "\n"
        + "108528|20|Kernel update|sparc|SunOS|5.8|108827-01|||||Firmware.ST39102FC-1.0|||SunPatch|1200|Feb/01/2004|\n"
        + "109000|02|Driver|sparc|SunOS|5.9||||||Firmware.ST39102FC-1.0|||SunPatch|10||\n"
        + "short|line\n"
        + "110000|01|Other|sparc|Linux|5.8||||||Firmware.ST39102FC-1.0|||SunPatch|10||\n"
        + "111111|01|Disk firmware|sparc|SunOS|5.8||||||Firmware.OTHER-2.0|||SunPatch|10||\n";

    /**
     * Shared by all tests; assigned only in build.
     */
    private static PatchDB db;

    @BeforeClass
    public static void build() throws Exception {
        Host host = TestSettings.host();
        File dir = new File(TestSettings.configure(), "db");
        dir.mkdirs();
        File conf = new File(dir, "patch.conf");
        FileWriter w = new FileWriter(conf);
        // The cache ages bound how old a cached database may be; the zip written below is seconds
        // old.
        w.write("patchpro.database.download.method=get\npatchpro.patchset=testset\n"
                + "patchpro.database.url.head=file:/nonexistent/patchdb_\npatchpro.database.url.tail=.zip\n"
                + "patchpro.cache.directory=" + dir + "\npatchpro.cache.old.age.days.database=1\n"
                + "patchpro.cache.dead.age.days.database=30\n");
        w.close();
        // Constructed only for its effect of loading conf; the instance is not kept.
        new PatchProPropertiesTestPoint(conf.getPath());

        MemoryPatchDBBuilder builder = new MemoryPatchDBBuilder();
        // a fresh cached copy of the database is read instead of the URL
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(builder.getCacheFile(builder.getGetURL("testset"))));
        zip.putNextEntry(new ZipEntry("patchlist.properties"));
        // fewer patches announced than there are rows: progress stays within 100
        zip.write("list.version=1.0\npatch.count=3\npatch.delimiter=|\npatchlist.name=testset\n".getBytes());
        zip.putNextEntry(new ZipEntry("patchlist.txt"));
        zip.write(ROWS.getBytes());
        zip.close();

        // Session properties and the builder must exist before buildDB runs, and the result is
        // read back from the same session data.
        host.getSessionData().createProperties();
        host.getSessionData().createPatchDBBuilder();
        new GroupPatchDBBuilder(host).buildDB(host);
        db = host.getSessionData().getPatchDB();
    }

    /**
     * Joins the patch IDs with single spaces; an empty enumeration gives "".
     */
    private static String ids(Enumeration e) {
        String s = "";
        while (e.hasMoreElements())
            s += ((PatchImpl) e.nextElement()).getPatchID().getPatchID() + " ";
        return s.trim();
    }

    @Test
    public void realizationGivesTheLatestPatchForThisHost() throws Exception {
        // 108827 is for i386, 109000 for 5.9 only, 110000 for Linux
        assertEquals("108528-20", ids(db.getPatches(new Realization("Firmware.ST39102FC-1.0"))));
        assertEquals("111111-01", ids(db.getPatches(new Realization("Firmware.OTHER-2.0"))));
        try {
            // A realization no row names throws instead of giving an empty enumeration.
            db.getPatches(new Realization("Firmware.NONE-1.0"));
            fail();
        } catch (NoSuchPatchException expected) {
        }
    }

    @Test
    public void patchLookups() throws Exception {
        // Asking with an older revision, 13, yields the newest loaded one, 20.
        assertEquals("108528-20", db.getLatestPatch(new PatchID("108528-13")).getPatchID().getPatchID());
        PatchInfo info = db.getPatch(new PatchID("108528-13")).getPatchInfo();
        assertEquals("hasPatch 108528-05", info.getConstraint());
        assertEquals("5.8 5.9", info.getRelease());
        // An empty requires field comes back as "", not null.
        assertEquals("", info.getRequires());
        assertEquals("Firmware.ST39102FC-1.0", ((Realization) info.getRealizations().nextElement()).getRealizationString());
        assertEquals("108827-01", db.getPatch(new PatchID("108528-20")).getPatchInfo().getRequires());
        try {
            // Revision 14 lies between the loaded 13 and 20 but was never loaded, so the exact
            // lookup fails; 21, newer than any row, fails for getLatestPatch as well.
            db.getPatch(new PatchID("108528-14"));
            fail();
        } catch (NoSuchPatchException expected) {
        }
        try {
            db.getLatestPatch(new PatchID("108528-21"));
            fail();
        } catch (NoSuchPatchException expected) {
        }
        // 111111-01's column that holds rebootafter on 108528-13 is empty, so the flag is false.
        assertFalse(db.getPatch(new PatchID("111111-01")).getPatchInfo().getProperties().isRebootafter());
    }
}
