package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.patch.Patch;

import java.util.Enumeration;

/**
 * Manages the removal of a <code>Patch</code>.
 *
 * @see com.sun.patchpro.patch.Patch
 */
public abstract class Remover extends ManipulableEventManager implements Removable {

    protected Patch activePatch = null;
    /**
     * A read-only host, unlike the full Host held by Manipulator.
     */
    protected ReadOnlyHost targetHost = null;
    protected Enumeration targetHardware = null;

    /**
     * Saves the <code>Patch</code>, host and target hardware.
     *
     * @param newPatch Patch to remove.
     * @param newHost Host to remove it from.
     * @param targetHardware Target hardware targets.
     * @throws RemoveFailedException If the remover cannot be created.
     */
    public Remover(Patch newPatch, ReadOnlyHost newHost, Enumeration targetHardware) throws RemoveFailedException {
	// These setters are public and overridable. A subclass override runs here, before that
	// subclass's own field initialisers.
	setPatch(newPatch);
	setHost(newHost);
	setTargetHardware(targetHardware);
    }

    /**
     * Sets the <code>Patch</code>.
     *
     * @param newPatch Patch to use.
     * @see com.sun.patchpro.patch.Patch
     */
    public void setPatch(Patch newPatch) {
	activePatch = newPatch;
    }

    /**
     * Sets the <code>Host</code>.
     *
     * @param newHost Host to use.
     * @see ReadOnlyHost
     */
    public void setHost(ReadOnlyHost newHost) {
	targetHost = newHost;
    }

    /**
     * Sets the target hardware.
     *
     * @param targetHardware Target hardware targets.
     */
    public void setTargetHardware(Enumeration targetHardware) {
	this.targetHardware = targetHardware;
    }
}
