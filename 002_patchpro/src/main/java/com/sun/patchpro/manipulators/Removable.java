package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.util.Percentage;

import java.util.Enumeration;

/**
 * Common interface for all removers.
 */
public interface Removable extends Runnable {

    /**
     * Runs the remover.
     */
    public void remove();

    /**
     * Sets the <code>Patch</code>.
     *
     * @param patch Patch to use.
     * @see com.sun.patchpro.patch.Patch
     */
    public void setPatch(Patch patch);

    /**
     * Sets the <code>Host</code>.
     *
     * @param host Host to use.
     * @see ReadOnlyHost
     */
    public void setHost(ReadOnlyHost host);

    /**
     * Sets the target hardware.
     *
     * @param targetHardware Target hardware targets.
     */
    public void setTargetHardware(Enumeration targetHardware);

    /**
     * Adds listeners to the remover.
     */
    public void addListener(ManipulatorListener listener);

    /**
     * Removes listener from remover.
     */
    public void removeListener(ManipulatorListener listener);

    /**
     * Gets the progress of remover
     */
    public Percentage getProgress();
}
