package com.sun.patchpro.model;

import java.util.EventListener;

/** An interface for listeners listening to events provoked by RealizationDetector objects.
 *
 * @see RealizationDetectorEvent
 */

public interface RealizationDetectorListener extends EventListener {
    /**
     * If the object in question wants to give or receive progress information,
     * this routine enables them to do so.
     */
    void    realizationDetectorProgress(RealizationDetectorEvent realizationDetectorEvent);

    /**
     * Indicates that the {@link  RealizationDetector} has completed the work it was
     * designed to do.
     */
    void    realizationDetectorDone(RealizationDetectorEvent realizationDetectorEvent);

    /**
     * Indicates that the {@link  RealizationDetector} has failed.
     */
    void    realizationDetectorFailed(RealizationDetectorEvent realizationDetectorEvent);
}
