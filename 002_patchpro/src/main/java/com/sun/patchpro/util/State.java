/*
 * Runs one step of a state machine: an optional StateSynchronizer, then a StateAction, then notice
 * to listeners of the next states. Those come from a fixed array given to the constructor or from
 * a NextStateDecoder after the action, never both; the constructor with neither marks the state
 * terminal. run moves from INITIALIZED through RUNNING to the action's reported status and calls
 * the next-state listeners, or on any throwable records it, marks FAILED and calls the
 * failed-state listeners. reserveState lets a caller claim a non-running state and initialize
 * resets it for reuse.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.log.PatchProLog;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A generic class for holding a state in the PatchPro state
 * machine. States for a whole machine are stored in an array. This state
 * includes pointers into the array for the next state, or states.
 *
 */
public class State implements Runnable {

  /**
   * After a run the action's actionStatus supplies the value; getNextState answers only for
   * COMPLETED, FAILED or INAPPROPRIATE.
   */
  public final static int INITIALIZED = 0;
  public final static int RUNNING     = 1;
  public final static int COMPLETED   = 2;
  public final static int FAILED      = 3;
  public final static int INAPPROPRIATE = 4;
  public final static int NOSTATE     = -1;
  private boolean entryPoint = false;     // true iff this state is an entry point
  private boolean terminal = false;
  private boolean nextStateProcessed = false;   // true iff this state's next states have been processed
  private Vector nextStateListeners = new Vector();
  private Vector failedStateListeners = new Vector();
  /**
   * Holds the first throwable since the last initialize; setThrowable drops later ones, so the
   * original cause survives.
   */
  private Throwable stateThrowable = null;
  private Object actionResult;
  private int stateState;
  private StateMachine machine;
  private int stateNumber;
  private StateSynchronizer synchronizer;
  private NextStateDecoder nextStateDecoder;
  /**
   * Constructors replace this default with whatever array they receive, null included; decoder
   * states get the decoder's answer here during run.
   */
  private int nextState[] = {};
  private PatchProLog log;
  private StateAction action;

  /**
   * verifyState runs before initialize, so a state given both an array and a decoder fails with
   * MalformedStateException before it is initialized.
   */
  protected State(StateMachine machine, boolean entryPoint, StateAction action, StateSynchronizer synchronizer, NextStateDecoder nextStateDecoder, int nextStates[]) {
    log = PatchProLog.getInstance();
    this.machine = machine;
    this.entryPoint = entryPoint;
    this.action = action;
    this.synchronizer = synchronizer;
    this.nextStateDecoder = nextStateDecoder;
    this.nextState = nextStates;
    verifyState();
    initialize();
  }

  public State(StateMachine machine, boolean entryPoint, StateAction action, int nextStates[]) {
    this(machine, entryPoint, action, null, null, nextStates);
  }

  public State(StateMachine machine, boolean entryPoint, StateAction action, NextStateDecoder nextStateDecoder) {
    this(machine, entryPoint, action, null, nextStateDecoder, null);
  }

  public State(StateMachine machine, boolean entryPoint, StateAction action, StateSynchronizer synchronizer, int nextStates[]) {
    this(machine, entryPoint, action, synchronizer, null, nextStates);
  }

  public State(StateMachine machine, boolean entryPoint, StateAction action, StateSynchronizer synchronizer, NextStateDecoder nextStateDecoder) {
    this(machine, entryPoint, action, synchronizer, nextStateDecoder, null);
  }

  /**
   * nextState stays null here, so getNextState always throws for a terminal state.
   */
  public State(StateMachine machine, boolean entryPoint, StateAction action) {
    this(machine, entryPoint, action, null, null, null);
    terminal = true;
  }

  /**
   * A null or empty array next to a decoder is accepted; only a non-empty array plus a decoder is
   * rejected.
   */
  private void verifyState() {
    if (nextState != null && nextState.length > 0 && nextStateDecoder != null) {
      throw new MalformedStateException("State.verifyState: Both static and dynamic next state not permitted.");
    }
  }

  /**
   * Next states, listeners and stateNumber are kept, so a machine can rerun the state.
   */
  public void initialize() {
    actionResult = null;
    setStateState(INITIALIZED);
    stateThrowable = null;
    nextStateProcessed = false;
    log.println(this, 7, "State: initialized.");
  }

	public void setStateNumber(int number) {
		stateNumber = number;
		log.println(this, 7, "State: State number is " + number);
	}

  public synchronized void setNextStateProcessed(boolean b) {
  	nextStateProcessed = b;
  }

  public boolean isNextStateProcessed() {
  	return nextStateProcessed;
  }

  public int getStateNumber() {
  	return stateNumber;
  }
  
  /**
   * The action starts only after synchronize returns.
   */
  public void run() {
    log.println(this, 7, "State: run() begins");
    setStateState(RUNNING);
    try {
      if (isSynchronized()) {
        log.println(this, 7, "State: beginning synchronizer");
    	synchronizer.synchronize(machine);
      }
      log.println(this, 7, "State: beginning action");
      actionResult = action.run(machine, this);
      setStateState(action.actionStatus());
      // A FAILED status becomes a FailedStateException so it takes the same catch path as a thrown
      // error; its cause is the action's recorded throwable or a NoProblemException.
      if (stateState == FAILED) {
	log.println(this, 7, "State " + stateNumber + " did not complete with " + getThrowable().getMessage());
	throw new FailedStateException("State "+stateNumber+" did not complete.", getThrowable());
      }
      // The decoder is consulted only after an action that did not fail.
      if (!hasFixedNextState()) {
	nextState = nextStateDecoder.getNextState(machine);
      }
      dispatchNextState(new NextStateEvent(this));
    } catch (Throwable t) {
      setThrowable(t);
      setStateState(FAILED);
      dispatchFailedState(new FailedStateEvent(this));
    }
  }

  public boolean isEntryPoint() {
    return entryPoint ? true : false;
  }

  public boolean isTerminal() {
    return terminal ? true : false;
  }

  public boolean isSynchronized() {
    return synchronizer == null ? false : true;
  }

  public boolean hasFixedNextState() {
    return nextStateDecoder == null ? true : false;
  }

  public synchronized void setThrowable(Throwable t) {
    if (stateThrowable == null) {
      stateThrowable = t;
    }
  }

  /**
   * Never returns null: with nothing recorded it returns a fresh NoProblemException.
   */
  public synchronized Throwable getThrowable() {
    if (stateThrowable != null) {
      return stateThrowable;
    } else {
      return new NoProblemException("State.getThrowable(): State did not encounter a problem.");
    }
  }

  /**
   * Throws NoResultException unless COMPLETED, so a failed or unfinished action's result cannot be
   * read.
   */
  public Object getActionResult() {
    if (getStateState() == COMPLETED) {
      return actionResult;
    } else {
      throw new NoResultException("State.getActionResult(): No valid result.");
    }
  }

  private void setStateState(int i) {
    stateState = i;
  }

  public int getStateState() {
    return stateState;
  }

  /**
   * Check and set happen under this object's lock, so of two callers reserving the same
   * non-running state only one gets true; a COMPLETED or FAILED state can be reserved again.
   */
  public synchronized boolean reserveState() {
    if (stateState == RUNNING) {
      log.println(this, 7, "State: State cannot be reserved.");
      return false;
    } else {
      setStateState(RUNNING);
      log.println(this, 7, "State: State is reserved.");
      return true;
    }
  }

  /**
   * Throws while INITIALIZED or RUNNING, or whenever nextState is null; otherwise returns the
   * stored array itself.
   */
  public int[] getNextState() throws NoSuchStateException {
    if (getStateState() != COMPLETED && getStateState() != FAILED && getStateState() != INAPPROPRIATE || nextState == null) {
      throw new NoSuchStateException("State.getNextState(): No valid next state.");
    } else {
      return nextState;
    }
  }

  public void addNextStateListener(NextStateListener l) {
    synchronized (nextStateListeners) {
      nextStateListeners.addElement(l);
    }
  }

  public void removeNextStateListener(NextStateListener l) {
    synchronized (nextStateListeners) {
      nextStateListeners.removeElement(l);
    }
  }

  public void addFailedStateListener(FailedStateListener l) {
    synchronized (failedStateListeners) {
      failedStateListeners.addElement(l);
    }
  }

  public void removeFailedStateListener(FailedStateListener l) {
    synchronized (failedStateListeners) {
      failedStateListeners.removeElement(l);
    }
  }

  /**
   * Listeners run one after another on the thread executing run.
   */
  private void dispatchNextState(NextStateEvent e) {
    Enumeration en = nextStateListeners.elements();
    NextStateListener l;

    while (en.hasMoreElements()) {
      l = (NextStateListener) en.nextElement();
      l.processNextState(e);
    }
  }

  private void dispatchFailedState(FailedStateEvent e) {
    Enumeration en = failedStateListeners.elements();
    FailedStateListener l;

    while (en.hasMoreElements()) {
      l = (FailedStateListener) en.nextElement();
      l.processFailedState(e);
    }
  }

  /**
   * INAPPROPRIATE, NOSTATE and other unlisted values map to "not valid".
   */
  public static final String stateStateToString(int n) {
    String s;

    switch (n) {
      case INITIALIZED:
        s =  new String("initialized");
        break;
      case RUNNING:
        s = new String("running");
        break;
      case COMPLETED:
        s = new String("completed");
        break;
      case FAILED:
        s = new String("failed");
        break;
      default:
        s = new String("not valid");
    }
    return s;
  }

  public void dumpState() {
    System.out.println("State is = " + this);
    System.out.println("State number is = " + stateNumber);
    System.out.println("State is entry point = " + entryPoint);
    System.out.println("State is synchronized = " + isSynchronized());
    System.out.println("State is terminal = " + terminal);
    System.out.println("State has fixed next state = " + hasFixedNextState());
    System.out.println("State state is = " + stateState + "(" + stateStateToString(stateState) + ")");
    if (hasFixedNextState() && !terminal) {
      System.out.print(" Next states: ");
      for (int i = 0; i < nextState.length; i++) {
        System.out.print(nextState[i] + " ");
      }
    }
    System.out.print("\n\n");
  }
}
