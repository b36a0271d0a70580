package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.util.Percentage;

import java.util.Enumeration;

/**
 * Being Runnable, an implementation can be handed to a Thread. The setters are meant to be called
 * before verification starts.
 */
public interface Verifiable extends Runnable {

    /** Verifies that a specific patch is appropriate and consistent for
     *  installation on the given target host.  */
    public void verify();

    /** Sets the particular patch to be verified by this Verifiable object */
    public void setPatch(Patch testPatch);

    /** Sets the particular current Host snapshot to be referenced during verification. */
    public void setHost(ReadOnlyHost hostState);

    /** Sets the particular hardware to be verified for a given target.  */
    public void setTargetHardware(Enumeration targetHardwareList);

    /** Add an object to the list of objects listening to  
     *  the events produced by this Verifiable.               
     */
    public void addListener(ManipulatorListener listener);
     
    /** Removes an object from the list of objects listening for events from this Verifiable. */
    public void removeListener(ManipulatorListener listener);
     
    /** Verifiable is capable of knowing atomic units
     *  of progress such as tarballs unwrapped, etc.
     */
    public Percentage getProgress();

}
