package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.patch.Patch;

import java.util.Enumeration;

/**  The base class for all Verifier classes.<p>
 *  Holds the state common to any verifier.<p>
 */

public abstract class Verifier
extends ManipulableEventManager
implements Verifiable
{
  /** The current patch being operated on. */
  protected Patch activePatch = null;

  /** The state of the target host */
  protected ReadOnlyHost targetHost = null;

  /** The physical hardware installed in the target host */
  protected Enumeration targetHardware = null;

  /** Creates a verifier for the given patch, host state and hardware */
  public Verifier(Patch test, ReadOnlyHost hostState, Enumeration hardware)
         throws VerifyFailedException
  {
    // The public setters run during construction. A subclass overriding them runs its override
    // before its own fields are initialized.
    setPatch(test);
    setHost(hostState);
    setTargetHardware(hardware);
  }

  /** Verifiable: Sets the patch to be verified */
  public void setPatch(Patch test) {
      activePatch = test;
  }

  /** Verifiable: Sets the the host State snapshot to be verified against */
    public void setHost( ReadOnlyHost hostState) {
        targetHost = hostState;
    }

  /** Verifiable: Sets the particular hardware to be verified for a given target */
    public void setTargetHardware(Enumeration hardware) {
        // The Enumeration is stored as given, not copied. It has no reset, so it can be walked
        // through only once.
        targetHardware = hardware;
    }
}
