/*
 * Contract for a patch: its info, ID and keys, its contents, comparison by equality or later
 * revision, and locking.
 */
package com.sun.patchpro.patch;

import java.io.Serializable;

public interface Patch
    extends Serializable
{
    public PatchInfo getPatchInfo();
    public String getPatchIDKey();
    public String  getBasecodeKey();
    public PatchID getPatchID();
    public PatchContents getPatchContents();
    public boolean equals(Patch a);
    public boolean isEquivalentTo(Patch a) ;
    public boolean lock();
    public void unlock();
}
