/*
 * Pairs a realization with whether it is installed; RealizationEnumerator unwraps these and hands
 * out only the Realization.
 */
package com.sun.patchpro.host;

import java.io.Serializable;

public class RealizationStatus implements Serializable {
    public boolean isInstalled;
    public Realization realization;

    public RealizationStatus(Realization realizationObj, boolean realizationIsInstalled){
        realization = realizationObj;
        isInstalled = realizationIsInstalled;
    }
}
