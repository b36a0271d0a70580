/*
 * Read-only view of a patch's metadata: its dependency, obsolescence and incompatibility
 * relations, its platform, size, synopsis and properties. The obsolescence lookups can throw
 * NoSuchPatchException. Equality is declared as an overload taking PatchInfo.
 */
package com.sun.patchpro.patch;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * This provides info about the patch. Not the patch itself.
 * @see PatchProperties
 * 
 *
 */

public interface PatchInfo
    extends Serializable
{
    public Enumeration getRealizations();
    public PatchID getObsoletedBy() throws NoSuchPatchException;
    public PatchID getObsolescedBy() throws NoSuchPatchException;
    public String getObsoletes();
    public String getObsolesces();
    public String getRequires();
    public String getIncompat();
    public String getPrefers();
    public String getArchitecture();
    public String getOS();
    public String getRelease();
    public PatchProperties getProperties();
    public String getSynopsis();
    public String getConstraint();
    public String getType();
    public String getSize();
    public String getReleaseDate();
    public String getEntitlementList();
    
    public boolean equals(PatchInfo a);
}
