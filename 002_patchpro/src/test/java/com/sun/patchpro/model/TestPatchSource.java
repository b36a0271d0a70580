/*
 * Supplies settings for the model tests and a listener for their jobs. The static setUp discards
 * the settings singleton and fills a new one with the test patch source, a SunOS 5.10 sparc host
 * and fresh temporary directories. An instance from listenTo works as a one-shot latch:
 * patchproDone or patchproFailed sets done and wakes await, which clears done and returns the
 * failure recorded for that end.
 */
package com.sun.patchpro.model;

import com.sun.patchpro.TestSettings;

import java.io.File;
import java.nio.file.Files;

/**
 * Test settings: the test patch source that the build lays out in target/patchsource, a SunOS 5.10 test host whose
 * realizations come from hardware.conf, temporary cache and download directories.
 */
public class TestPatchSource implements PatchProListener {

    /**
     * A file URI of the build's patch source directory, resolved against the working directory.
     */
    public static final String SOURCE = new File("target/patchsource").toURI().toString();

    /**
     * Replaced on every setUp call; tests read it to place files inside the current temporary
     * directory.
     */
    public static File directory;

    /**
     * Guarded by this object's monitor; an end that arrives before await is called stays recorded
     * until await reads it.
     */
    private boolean done;
    private Throwable failureAtEvent;

    /** Fresh settings that read the test patch source. */
    public static PatchProProperties setUp() throws Exception {
        // freeInstance runs before getInstance so no setting from an earlier test carries over.
        TestSettings.configure();
        // A new directory on each call, so the cache, downloads and log start empty.
        directory = Files.createTempDirectory("pprotest").toFile();
        PatchProProperties.freeInstance();
        PatchProProperties props = PatchProProperties.getInstance();
        props.setProperty("patchpro.patch.source", SOURCE);
        props.setProperty("patchpro.cache.directory", new File(directory, "cache").getPath());
        props.setProperty("patchpro.download.directory", new File(directory, "download").getPath());
        props.setProperty("patchpro.log.file", new File(directory, "patchpro.log").getPath());
        props.setProperty("patchpro.hdw.read.path", new File("target/test-classes/hardware.conf").getPath());
        // The test.patchpro keys give the host's operating system, release, architecture and
        // platform.
        props.setProperty("test.patchpro.operatingSystem", "SunOS");
        props.setProperty("test.patchpro.OSRelease", "5.10");
        props.setProperty("test.patchpro.arch", "sparc");
        props.setProperty("test.patchpro.platform", "SUNW,Sun-Fire-V240");
        return props;
    }

    /** Registers with the model for the end of its next run. */
    public static TestPatchSource listenTo(PatchPro model) {
        TestPatchSource waiter = new TestPatchSource();
        // Callers must register before they start the job, or an early end is lost.
        model.addListener(waiter);
        return waiter;
    }

    /** Waits for the run to end; returns the failure the model kept when it reported failing. */
    public synchronized Throwable await() throws InterruptedException {
        // The loop guards against spurious wakeups; if the end came first, done is already true
        // and no wait happens.
        while (!done)
            wait();
        // Clearing done lets the same waiter wait for the model's next job; failureAtEvent is left
        // until the next end replaces it.
        done = false;
        return failureAtEvent;
    }

    public void patchproProgress(PatchProEvent event) {
    }

    public synchronized void patchproDone(PatchProEvent event) {
        failureAtEvent = null;
        done = true;
        notifyAll();
    }

    public synchronized void patchproFailed(PatchProEvent event) {
        // The event source is cast to PatchProModel to read the failure the model kept.
        failureAtEvent = ((PatchProModel) event.getSource()).getPatchProFailure();
        done = true;
        notifyAll();
    }
}
