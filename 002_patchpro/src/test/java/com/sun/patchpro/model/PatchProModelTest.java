/*
 * Runs model jobs the way callers do: the model comes from PatchProAccessor.getPatchProStatic, a
 * TestPatchSource listener is registered, the job is started, and await must return null before
 * results are read. Settings are prepared once for the whole class. ids() is also used by other
 * test classes to compare patch lists as strings.
 */
package com.sun.patchpro.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchList;

import java.util.Enumeration;

import org.junit.BeforeClass;
import org.junit.Test;

/** The model's jobs, run as its callers run them: through PatchProAccessor, waiting for the PatchProListener. */
public class PatchProModelTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestPatchSource.setUp();
    }

    /**
     * Joins the patch IDs in list order with single spaces; an empty list gives "", and i stays
     * below size so getPatchAt is not expected to throw.
     */
    static String ids(PatchList list) throws NoSuchPatchException {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < list.size(); i++)
            s.append(i == 0 ? "" : " ").append(list.getPatchAt(i).getPatchID().getPatchID());
        return s.toString();
    }

    @Test(timeout = 60000)
    public void databaseIsBuiltFromThePatchSource() throws Exception {
        PatchPro model = PatchProAccessor.getPatchProStatic();
        TestPatchSource waiter = TestPatchSource.listenTo(model);
        // initializeDatabase reads the test patch source named in the settings.
        model.initializeDatabase();
        assertNull(waiter.await());

        Patch patch = model.getPatch(new PatchID("100004-01"));
        assertEquals("HBA driver and utilities", patch.getPatchInfo().getSynopsis());
        assertEquals("isOsName SunOS", patch.getPatchInfo().getConstraint());
    }

    @Test(timeout = 60000)
    public void expressionsAreEvaluatedOnTheHost() throws Exception {
        PatchPro model = PatchProAccessor.getPatchProStatic();
        TestPatchSource waiter = TestPatchSource.listenTo(model);
        model.initializeDatabase();
        assertNull(waiter.await());

        // The host is 5.10, so the then branch runs and prints two IDs, yet the enumeration yields
        // only 100001-02.
        Enumeration e = model.evaluatePatchListExpression(
            "if isOsVersion 5.10; then echo 100001-02 100009-01; else echo 100003-01; fi");
        assertEquals("100001-02", ((Patch) e.nextElement()).getPatchID().getPatchID());
        assertFalse(e.hasMoreElements());
        // getExitCode gives 0 when the expression holds on the host and 1 when it does not; the
        // host is sparc, so the i386 check gives 1.
        assertEquals(0, model.getExitCode("isOsName SunOS && hasRealization HBA.QLA2200-2.0"));
        assertEquals(1, model.getExitCode("isArchitecture i386"));
    }

    @Test(timeout = 60000)
    public void neededPatchesAreAssessed() throws Exception {
        PatchPro model = PatchProAccessor.getPatchProStatic();
        TestPatchSource waiter = TestPatchSource.listenTo(model);
        model.assessNeededPatches();
        assertNull(waiter.await());

        // Prerequisite 100002-01 comes before 100001-02, which requires it.
        assertEquals("100002-01 100001-02 100004-01 100007-01 100006-01", ids(model.getNeededPatches()));
        // The closure of 100001-01 gives revision 100001-02 and its prerequisite, in the same
        // order as the needed list.
        assertEquals("100002-01 100001-02", ids(model.getPatchAccumulator().getPatchClosure(new PatchID("100001-01"))));
        assertEquals("", ids(model.getUnavailablePatches()));
        assertEquals("", ids(model.getUninstalledPatches()));
    }
}
