/*
 * Shared base for the listener list and progress count of installers and similar workers.
 * Subclasses call initializeProgress() once, then incrementProgress() as work advances. Each call
 * notifies every listener with an event whose source is this manager, and listeners read the
 * figure back through getProgress().
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.util.Percentage;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps the listeners and the progress of an installer, verifier or remover.
 */
public abstract class ManipulableEventManager {

    protected Vector listeners = new Vector();

    /**
     * Progress units done and units in all. They are doubles, so fractional units add up without
     * rounding until getProgress().
     */
    private double progress = 0;
    private double total = 0;

    public void addListener(ManipulatorListener listener) {
	listeners.add(listener);
    }

    public void removeListener(ManipulatorListener listener) {
	listeners.remove(listener);
    }

    /**
     * Gets the progress made, in percent of the total.
     */
    public Percentage getProgress() {
	// A total of zero or less, including before initializeProgress() runs, always reads as 0
	// percent.
	if (total <= 0)
	    return new Percentage(0);
	// Progress is capped at the total and truncated. For example, 33 of 200 gives 16, and 250 of
	// 200 gives 100.
	return new Percentage((int) (100 * Math.min(progress, total) / total));
    }

    /**
     * Starts counting progress.
     *
     * @param start Units already done.
     * @param newTotal Units in all.
     */
    protected void initializeProgress(double start, double newTotal) {
	progress = start;
	total = newTotal;
	fireProgress();
    }

    /**
     * Adds units done and tells the listeners.
     */
    protected void incrementProgress(double units) {
	progress += units;
	fireProgress();
    }

    private void fireProgress() {
	// The vector is copied so that listeners may unregister while being notified.
	for (Enumeration e = ((Vector) listeners.clone()).elements(); e.hasMoreElements();)
	    ((ManipulatorListener) e.nextElement()).manipulatorProgress(new ManipulatorEvent(this));
    }
}
