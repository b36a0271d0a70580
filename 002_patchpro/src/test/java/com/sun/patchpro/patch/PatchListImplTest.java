/*
 * Checks the required-patch list of a session, which skips a duplicate patch ID and keeps each
 * entry's selection status, and checks patch equality, which compares requires lists as sets of
 * IDs.
 */
package com.sun.patchpro.patch;

import com.sun.patchpro.TestSettings;
import com.sun.patchpro.host.SessionData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class PatchListImplTest {
    /**
     * Builds a patch with the given requires list and a single property, rebootafter.
     */
    private static PatchImpl patch(String id, String requires) throws Exception {
        PatchInfoImpl info = new PatchInfoImpl();
        info.setRequires(requires);
        info.setProperties(new PatchProperties("rebootafter"));
        return new PatchImpl(info, new PatchID(id));
    }

    @Test
    public void requiredPatchesOfASession() throws Exception {
        SessionData session = TestSettings.host().getSessionData();
        session.addPatchRequired(patch("108528-20", "108827-01 109000-02"));
        // The same ID again is not added, so the first patch and its requires list remain.
        session.addPatchRequired(patch("108528-20", ""), "not added twice");
        // The entry added with the second argument comes out unselected.
        session.addPatchRequired(patch("108827-01", ""), "unselected");
        PatchList list = session.getPatchesRequired();
        assertEquals(2, list.size());
        assertTrue(list.getSelectionStatus(0));
        assertFalse(list.getSelectionStatus(1));
        assertEquals("108827-01 109000-02", list.getPatchAt(0).getPatchInfo().getRequires());
        try {
            // Index 2 is past the two entries, so NoSuchPatchException is expected.
            list.getPatchAt(2);
            fail();
        } catch (NoSuchPatchException expected) {
        }
    }

    @Test
    public void patchesCompareByTheirLists() throws Exception {
        // a copy (as IPatch makes) equals its original; lists compare in any order
        PatchImpl p = patch("108528-20", "108827-01 109000-02");
        assertTrue(p.equals((Patch) new IPatch(p)));
        // Extra spaces and a different order in the requires list still compare equal.
        assertTrue(p.equals((Patch) patch("108528-20", " 109000-02  108827-01")));
        // A requires list missing 109000-02 makes the patches unequal.
        assertFalse(p.equals((Patch) patch("108528-20", "108827-01")));
        assertFalse(p.equals((Patch) patch("108528-20", "108827-01 108827-01")));
    }
}
