package com.sun.patchpro.model;

import java.util.EventListener;

/** An interface for listeners listening to events provoked by Sequencer objects.
 *
 * @see SequencerEvent
 */

public interface SequencerListener extends EventListener {
    /**
     * If the object in question wants to give or receive progress information,
     * this routine enables them to do so.
     */
    void    sequencerProgress(SequencerEvent sequencerEvent);

    /**
     * Indicates that the {@link  Sequencer} has completed the work it was
     * designed to do.
     */
    void    sequencerDone(SequencerEvent sequencerEvent);

    /**
     * Indicates that the {@link  Sequencer} has failed.
     */
    void    sequencerFailed(SequencerEvent sequencerEvent);
}
