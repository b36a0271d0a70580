package com.sun.patchpro.database;

import java.io.Serializable;

/**
 * A RealizationRecord maps a realization to the IDs of its patches.
 */

public class RealizationRecord implements Serializable {
    /**
     * This holds the basename-version key that getPatches looks up.
     */
    public String           realization;
    /**
     * This is a whitespace-separated list of basecode-version patch IDs.
     */
    public String           patchIDs;
    static final long serialVersionUID = -3057733521125645260L;
}
