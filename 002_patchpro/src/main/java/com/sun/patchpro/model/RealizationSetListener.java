package com.sun.patchpro.model;

import java.util.EventListener;

/** An interface for listeners listening to events provoked by RealizationSet objects.
 *
 * @see RealizationSetEvent
 */

public interface RealizationSetListener extends EventListener {
    /**
     * If the object in question wants to give or receive progress information,
     * this routine enables them to do so.
     */
    void    realizationSetProgress(RealizationSetEvent realizationSetEvent);

    /**
     * Indicates that the {@link  RealizationSet} has completed the work it was
     * designed to do.
     */
    void    realizationSetDone(RealizationSetEvent realizationSetEvent);

    /**
     * Indicates that the {@link  RealizationSet} has failed.
     */
    void    realizationSetFailed(RealizationSetEvent realizationSetEvent);
}
