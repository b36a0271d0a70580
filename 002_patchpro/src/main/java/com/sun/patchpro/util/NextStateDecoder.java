/*
 * Contract for computing an int array of next states from a StateMachine.
 */
package com.sun.patchpro.util;

public interface NextStateDecoder {
    public int[] getNextState(StateMachine sm);
}
