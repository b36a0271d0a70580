/*
 * A background helper for Swing. Each start spawns one new thread, and the value returned by
 * construct is not kept.
 */
package com.sun.cns.basicreg.wizard.swing;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own, then finished() on the event dispatch thread.
 */
public abstract class SwingWorker {

    /**
     * Volatile, so a thread polling isDone sees the worker thread's write without locking.
     */
    private volatile boolean done = false;

    /**
     * The long task, run on the worker thread by start().
     */
    public abstract Object construct();

    /**
     * Called on the event dispatch thread once construct() has returned.
     */
    public void finished() {
    }

    /**
     * True once construct() has returned.
     */
    public boolean isDone() {
        return done;
    }

    public void start() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    construct();
                } finally {
                    // Inside finally, so done is set and finished is still scheduled even when
                    // construct throws. The exception then ends the worker thread.
                    done = true;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            finished();
                        }
                    });
                }
            }
        });
        thread.start();
    }
}
