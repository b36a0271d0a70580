/*
 * Points patchpro.storade.file at an XML file, runs the needed-patch assessment, and checks that
 * the analysed host gains one associate Host for each array in the file, each with its own
 * required patches. The setting is cleared straight after the job, because the settings singleton
 * outlives this test.
 */
package com.sun.patchpro.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.patchpro.host.Host;

import org.junit.Test;

/**
 * The storage XML file named by patchpro.storade.file gives the analysed host its storage arrays as
 * associates, and each array needs the patches of its release.
 */
public class StorageArrayAssociatesTest {

    @Test(timeout = 60000)
    public void arraysOfTheStorageFileNeedTheirPatches() throws Exception {
        PatchProProperties props = TestPatchSource.setUp();
        // The path is relative to the working directory, where the build copies the test
        // resources.
        props.setProperty("patchpro.storade.file", "target/test-classes/arrays/storade.xml");
        PatchPro model = PatchProAccessor.getPatchProStatic();
        TestPatchSource waiter = TestPatchSource.listenTo(model);
        model.assessNeededPatches();
        assertNull(waiter.await());
        // Cleared before the assertions, which read only the model, so a failed assertion cannot
        // leave the setting behind.
        props.setProperty("patchpro.storade.file", "");

        assertEquals(2, model.getHost().getAssociateCount());
        // Associates are looked up by the address that the storage file gives them.
        Host t4 = model.getHost().getAssociateByAddress("127.0.0.2");
        Host pair = model.getHost().getAssociateByAddress("127.0.0.3");
        assertEquals("T4 T3PP", t4.getType() + " " + pair.getType());
        // Each associate keeps its required patches in its own session data, not the analysed
        // host's.
        assertEquals("200001-01 200003-01", PatchProModelTest.ids(t4.getSessionData().getPatchesRequired()));
        assertEquals("200002-01", PatchProModelTest.ids(pair.getSessionData().getPatchesRequired()));
    }
}
