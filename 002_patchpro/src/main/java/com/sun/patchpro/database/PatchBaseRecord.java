/*
 * Stores one serializable patch entry; NDBMPatchDB reads its strings to filter patches and build
 * PatchImpl objects.
 */
package com.sun.patchpro.database;

import java.io.Serializable;

/**
 * A PatchBaseRecord is the backing database storage for PatchImpl objects.
 */

public class PatchBaseRecord implements Serializable {
    public String           patchBaseCode;
    /**
     * Parsed as an int when the newest revision is sought, so it must hold digits.
     */
    public String           patchVersion;
    public String           synopsis;

    public String           targetArchitecture;
    public String           targetOS;
    /**
     * Whitespace-separated releases; a patch qualifies if any one equals the target.
     */
    public String           targetRelease;    
    public String	    requires;
    public String	    obsolesces;
    public String	    incompatibleWith;
    public String	    obsolescedBy;
    public String	    prefers;
    public String	    corrects;
    public String	    constraint;
    public String	    properties;
    public String	    type;
    public String	    size;
    public String	    releaseDate;
    public String           entitlementList;

   static final long serialVersionUID = -4905903429237365823L;    
}
