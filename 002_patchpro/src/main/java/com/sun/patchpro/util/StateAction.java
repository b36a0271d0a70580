package com.sun.patchpro.util;

/**
 * A function to be performed by a state in a state machine
 *
 */
public interface StateAction {
  /**
   * Runs the state action
   * @param machine The state machine in which this state resides
   * @param state The state running this action
   * @return Return value
   */
  public Object run(StateMachine machine, State state);
  /**
   * This is read right after run(). FAILED makes the state fail, and any other value becomes its
   * status.
   */
  public int actionStatus();
}
