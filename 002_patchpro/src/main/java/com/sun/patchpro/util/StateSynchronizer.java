package com.sun.patchpro.util;

/**
 * The StateSynchronizer interface provides a way to design a synchronize
 * point in a State.
 * The "synchronize" method is given the StateMachine
 * it is being invoked on.
 */

public interface StateSynchronizer {
    /**
     * Implementations can query the given machine, for example through allDone.
     */
    public void synchronize(StateMachine s);
}
