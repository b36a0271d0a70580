/*
 * Runs PatchSequencer against the test patch database on a SunOS 5.10 host. The class setup runs
 * the model's initializeDatabase once and keeps the resulting database and a host interpreter for
 * every test. sequence() turns space-separated realizations and applied IDs into inputs for a
 * fresh sequencer, and ids() prints the resulting list in order, with "!" after each entry that
 * has an error.
 */
package com.sun.patchpro.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.patchpro.database.PatchDB;
import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.interpreter.HostSpecificInterpreter;
import com.sun.patchpro.model.PatchPro;
import com.sun.patchpro.model.InvalidPatchProvidedException;
import com.sun.patchpro.model.PatchProAccessor;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.model.SequencerEvent;
import com.sun.patchpro.model.SequencerListener;
import com.sun.patchpro.model.TestPatchSource;

import java.util.Locale;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The sequencer's rules on the test patch database (src/test/patchsource/patchlist.txt) and a SunOS 5.10 host. */
public class PatchSequencerTest {

    /**
     * Shared by every test; none of them changes it.
     */
    private static PatchDB db;
    private static HostSpecificInterpreter interpreter;

    @BeforeClass
    public static void setUp() throws Exception {
        TestPatchSource.setUp();
        PatchPro model = PatchProAccessor.getPatchProStatic();
        TestPatchSource waiter = TestPatchSource.listenTo(model);
        model.initializeDatabase();
        // The waiter's result is not checked here; a failed build shows up as wrong lists in the
        // tests.
        waiter.await();
        db = model.getHost().getSessionData().getPatchDB();
        interpreter = new HostSpecificInterpreter(model.getHost());
    }

    private static PatchListImpl sequence(String realizations, String applied) throws Exception {
        Vector v = new Vector();
        String[] r = realizations.split(" ");
        // Realizations are separated by single spaces.
        for (int i = 0; i < r.length; i++)
            v.addElement(new Realization(r[i]));
        PatchListImpl have = new PatchListImpl();
        String[] a = applied.split(" ");
        // "".split(" ") returns one empty string, so the length check keeps an empty applied list
        // from adding an ID.
        for (int i = 0; i < a.length; i++)
            if (a[i].length() > 0)
                have.addIPatch(new IPatch(new PatchImpl(new PatchID(a[i]))));
        // A new sequencer each time, so listener counts and status never carry over between calls.
        return new PatchSequencer(interpreter, db, Locale.ENGLISH).getPatchList(v.elements(), have);
    }

    private static String ids(PatchListImpl list) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < list.size(); i++)
            s.append(i == 0 ? "" : " ").append(list.getIPatchAt(i).getPatchID().getPatchID()
                                               + (list.getIPatchAt(i).hasError() ? "!" : ""));
        return s.toString();
    }

    @Test
    public void prerequisitesComeFirstAndFalseConstraintsDrop() throws Exception {
        // 100001-02 requires 100002-01; 100005-01 holds only on Solaris 8
        assertEquals("100002-01 100001-02", ids(sequence("Disk.ST39102FC-1.0", "")));
    }

    @Test
    public void obsoletedPatchesDrop() throws Exception {
        // 100004-01 obsoletes 100003-01, and its constraint holds
        assertEquals("100004-01 100007-01", ids(sequence("HBA.QLA2200-2.0", "")));
    }

    @Test
    public void appliedPatchesAndMetPrerequisitesDrop() throws Exception {
        // With 100007-01 applied, only 100004-01 remains for the HBA realization.
        assertEquals("100004-01", ids(sequence("HBA.QLA2200-2.0", "100007-01")));
        // A higher revision of the prerequisite applied, 100002-03, meets the requirement, so only
        // 100001-02 is left.
        assertEquals("100001-02", ids(sequence("Disk.ST39102FC-1.0", "100002-03")));
        // With 100001-03 and 100002-01 applied, nothing remains.
        assertEquals("", ids(sequence("Disk.ST39102FC-1.0", "100001-03 100002-01")));
        // an older revision applied does not count
        assertEquals("100002-01 100001-02", ids(sequence("Disk.ST39102FC-1.0", "100001-01")));
    }

    @Test
    public void incompatiblePatchesAreMarked() throws Exception {
        // 100001-02 and 100006-01 are each marked, while their prerequisite 100002-01 is not.
        assertEquals("100002-01 100001-02! 100006-01!", ids(sequence("Disk.ST39102FC-1.0 Tape.DLT7000-1.0", "")));
        // With 100001-02 already applied, the newly sequenced 100006-01 is still marked.
        assertEquals("100006-01!", ids(sequence("Tape.DLT7000-1.0", "100001-02")));
    }

    @Test
    public void oneDoneEventPerList() throws Exception {
        // counts[0] counts progress events and counts[1] done events; an array lets the anonymous
        // listener change them.
        final int[] counts = new int[2];
        PatchSequencer sequencer = new PatchSequencer(interpreter, db, Locale.ENGLISH);
        sequencer.addSequencerListener(new SequencerListener() {
            public void sequencerProgress(SequencerEvent e) { counts[0]++; }
            public void sequencerDone(SequencerEvent e) { counts[1]++; }
            public void sequencerFailed(SequencerEvent e) { }
        });
        Vector v = new Vector();
        v.addElement(new Realization("Disk.ST39102FC-1.0"));
        v.addElement(new Realization("HBA.QLA2200-2.0"));
        sequencer.getPatchList(v.elements(), new PatchListImpl());
        // One progress event per realization and a single done event for the whole list.
        assertEquals(2, counts[0]);
        assertEquals(1, counts[1]);
        assertEquals(100, sequencer.getStatus().getPercentage());
        // augmentPatchList adds the closure of 100001-01, which is 100001-02 and its prerequisite,
        // and fires no further done event.
        assertTrue(ids(sequencer.augmentPatchList(new PatchID[] {new PatchID("100001-01")}, new PatchListImpl()))
                   .equals("100002-01 100001-02"));
        assertEquals(1, counts[1]);
    }

    @Test(timeout = 60000)
    public void aMalformedProvidedPatchIsRecorded() throws Exception {
        // A provided ID with no revision is malformed; the finally block clears the setting again
        // because the settings singleton is shared.
        PatchProProperties.getInstance().setProperty("patchpro.patches.provided", "100001");
        try {
            PatchPro model = PatchProAccessor.getPatchProStatic();
            TestPatchSource waiter = TestPatchSource.listenTo(model);
            model.assessNeededPatches();
            // The job still ends without a recorded failure; the bad ID is kept among the model's
            // PatchPro exceptions instead.
            assertNull(waiter.await());
            assertTrue(model.getPatchProExceptions().iterator().next() instanceof InvalidPatchProvidedException);
        } finally {
            PatchProProperties.getInstance().setProperty("patchpro.patches.provided", "");
        }
    }
}
