package com.sun.patchpro.util;

import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.model.PatchProProperties;

import java.util.Enumeration;
import java.util.Stack;

/**
 * This class implements a very generic state machine.
 */

public abstract class StateMachine implements NextStateListener, FailedStateListener {


	/**
	 *	There is no point in building the state table more than once.
     */
	private boolean stateTableIsValid = false;
	
	/**
	 * This is a way for us to reuse this StateMachine, by specifying an end state.
	 *
	 */
	private int intermediateEndState = -1;
	
	/**
	 * Table index of the state most recently launched; -1 until a run starts.
	 */
	private int currentStateNo = -1;
	
	private Enumeration nextStateEnumeration = null;
	
	/**
	 * The Stack of NextState events that have been raised. The most recent
	 * NextState we've heard about is on top of the stack.
	 */
	private Stack nextStateEvents = new Stack();
	
	/**
	 * The Stack of FailedState events that have been raised. The most recent
	 * FailedState we've heard about is on top of the stack.
	 */

	private Stack failedStateEvents = new Stack();
	
	/**
	 * The list of next states provided by the most recent NextState event
	 */

	protected int[] nextStateArray;
	
	/**
	 * The table of all possible states for this StateMachine
	 */

	protected State[] stateTable = null;
	
	/**
	 * Boolean which only gets set to true when start() is running
	 */
	private boolean running=false;

	/**
	 * Used only to build the message when a failed state threw an unexpected throwable.
	 */
	private LocalizedMessages msgcat;
	
	public PatchProLog log;
	private PatchProProperties properties;

	/**
	 * Constructor for the base StateMachine.
	 */
	
	public StateMachine () {

		log = PatchProLog.getInstance();
		properties = PatchProProperties.getInstance();
		msgcat = new LocalizedMessages(properties.getLocale());

	} 
	
	/**
	 * Build the state table. Subclasses override this to supply
	 * their states; this implementation returns an empty table.
	 */
	protected State[] buildStateTable() {
		return new State[0];
	}

	/**
	 * Initialize all of the states in the state machine
	 */
	public void initialize() {
		// The table is built once per instance, but every call re-initializes each state in it.
		if (!stateTableIsValid) {
			stateTable = buildStateTable();
			stateTableIsValid = true;
		}

		for (int i = 0; i < stateTable.length; i++) {
			stateTable[i].initialize();
		}
	}

	/**
	 * Check to see if we are running and throw an exception if needed
	 */
	private synchronized void setRunning() {
		// Synchronized so that two threads calling start at once cannot both pass this check. The
		// second caller gets an InvalidStartingStateException.
		if (running) {
			log.println(this,7,"setRunning(): Failed. Already running.");
				new Exception().printStackTrace();
			throw new InvalidStartingStateException("StateMachine.start(): " +
				"No start is possible. Machine is running.");
		} else {
			running=true;
			log.println(this,7,"setRunning()");
		}
	}
	
	/**
	 * Mark the machine as finished
	 */
	private synchronized void setDone() {
		running=false;
		log.println(this,7,"setDone()");
	}
	
	/*
	 * This method starts execution at the first state in the table.
	 */
	
	public void start ()  throws PatchProException {
		
		// Running is marked first, and start(true,0) is told so; otherwise the inner call would
		// see running set and throw.
		setRunning();
		if (!stateTableIsValid) {
			stateTable = buildStateTable();
			stateTableIsValid = true;
		}

		// Only this no-argument start resets the states. The ranged starts run the states in
		// whatever condition they were left.
		initialize();

		try {
			start(true,0);
		} finally {
			setDone();
		}
	}

	/**
	 * Runs from startState until endState finishes with state state 2 or a terminal state
	 * finishes.
	 */
	public void start(int startState,int endState) throws PatchProException {
		start(false,startState,endState);
	}
	
	private void start(boolean alreadyRunning, int startState,int endState) throws PatchProException {
		if (!alreadyRunning)
		setRunning();
		if (!stateTableIsValid) {
			stateTable = buildStateTable();
			stateTableIsValid = true;
		}

		// Only the upper bound is checked. State numbers are table indexes, so a negative end
		// state never matches, and the run then ends only at a terminal state.
		if (endState >= stateTable.length) {
			throw new MalformedStateException("StateMachine.start(): " +
				"Specified end state is not in the state table.");
		}
		intermediateEndState=endState;
		try {
			start(true,startState);
		} finally {
			// Reset so that a later start(int) does not inherit this end state.
			intermediateEndState=-1;
			setDone();
		}
	}

	public void start (int startState)  throws PatchProException {
		start(false,startState);
	
	}
	
	/**
	 * Runs the state machine from startState. Each state is started in its
	 * own thread; the machine moves on to the next states a finished state
	 * reports, and stops when a terminal state or the intermediate end state
	 * has finished. A failed state's throwable is rethrown.
	 *
	 * @param alreadyRunning true if the caller has already marked the machine as running
	 * @param startState the starting State of the state machine
	 */

	private void start (boolean alreadyRunning,int startState) 
		throws PatchProException
	{
		State source,previousState;
		int i;
		Object otherSource;
		boolean finished = false;


		try {
			if (!alreadyRunning)
				setRunning();
			log.println(this,7,"start(...) w/ start state = "+startState+" and end state = "+intermediateEndState+".");
			previousState = null;
			if (!stateTableIsValid) {
				stateTable = buildStateTable();
				stateTableIsValid = true;
			}
			
			// validate the start state
			boolean entryPoint;
			try {
				// Any bad index, negative or too large, and a null table entry all surface here as
				// MalformedStateException.
				entryPoint = stateTable[startState].isEntryPoint();
			} catch (Exception e) {
				throw new MalformedStateException("StateMachine.start(): " +
					"Specified start state is not in the state table.");
			}
			if (!entryPoint) {
				throw new InvalidStartingStateException("StateMachine.start(): " +
						"Invalid starting state.");
			}

			synchronized (this) {
				nextStateEvents.clear();
				failedStateEvents.clear();
			}
			nextStateArray = new int [1];
			nextStateArray[0] = startState;

			// Errors raised while running are turned into a FailedStateException.
			try {
				
				// Each pass launches the pending states and sleeps 150 ms, then handles at most
				// one event, and failures come first. States that finish together are dealt with
				// on successive passes, most recent first.
				while (!finished) {
					otherSource = null;
					State startingState;
					
					for (i = 0; i < nextStateArray.length; i++) {
						currentStateNo = nextStateArray[i];
						startingState = stateTable[currentStateNo];
						log.println(this,7,"Starting " + currentStateNo + 
							" with state state " + startingState.getStateState());
						
						// if this is a synchronized state, it
						// may be invoked again. 
						if (startingState.reserveState()) {
							// Listeners are registered before the thread starts, so an event
							// raised at once is not lost.
							startingState.addNextStateListener(this);
							startingState.addFailedStateListener(this);
							// The number is set so that getStateNumber() equals the table index
							// compared with intermediateEndState.
							startingState.setStateNumber(currentStateNo);
							(new Thread(startingState)).start();
							log.println(this,7,"StateMachine: Started state " + 
								currentStateNo);
						} else {
							if (startingState.isSynchronized()) {
								log.println(this,7,"StateMachine.run: State " +
									startingState.getStateNumber() + 
									" is synchronized.");
							} else {
								log.println(this,4,"StateMachine.run: State " + 
									startingState.getStateNumber() + " was invoked a second time " +
									"but it is not synchronized.");
								throw new FailedStateException("Reentering unsynchronized state " + 
									startingState.getStateNumber());
							}
						}
						
					}
					// Cleared so that the same states are not launched again on a pass where no
					// event arrived.
					nextStateArray = new int [0];
					
					try {
						Thread.sleep(150);
					} catch (InterruptedException iee) { } 
					
					// A state's next states count as processed only once the following pass has
					// launched them; allDone depends on this.
					if (previousState!=null) {
						previousState.setNextStateProcessed(true);
						previousState=null;
					}
					
					/*
					 * Rethrow the throwable of a failed state.
					 */
					if (!failedStateEvents.empty()) {
						// Only the most recent failure is rethrown, keeping its own type where
						// possible. Other checked throwables are wrapped with a localized message.
						Throwable t = ((State)((FailedStateEvent)failedStateEvents.pop()).getSource()).getThrowable();
						if (t instanceof RuntimeException) {
							throw (RuntimeException)t;
						} else if (t instanceof Error) {
							throw (Error)t;
						} else if (t instanceof PatchProException) {
							throw (PatchProException)t;
						} else {
							String tString = t.toString();
							throw new FailedStateException( 
									msgcat.getMessage("statebadthrowable", new String[] {tString}, 
										"State failed with unexpected Throwable "+tString+".  "+
										"Refer to the log file for more details."), 
									t);
						}
					} else {
						// attempt to make us move on.
						synchronized (nextStateArray) {
							nextStateArray = new int [0];
							if (!nextStateEvents.empty()) {
								source=(State)(((NextStateEvent)(nextStateEvents.pop())).getSource());

								
								if (!finished) {
								
									// The intermediate end state counts as the end only once its
									// getStateState() reports 2.
									if (source.isTerminal() || 
									   (source.getStateNumber()==intermediateEndState &&
									    source.getStateState()==2)) {
											finished=true;
											log.println(this,7, "reached the end state.");
									}
									try {
										log.println(this,7, "reading state "+source.getStateNumber());
										// When finished was just set, the loop exits before these
										// next states are launched.
										if (!source.isTerminal())  {
											log.println(this,7, 
												"State " + source.getStateNumber() + " is not terminal.");
											nextStateArray = source.getNextState();
											previousState = source; 
											
											log.println(this,7, "nextStates = ");
											for (int k=0;k<nextStateArray.length;k++)
												log.println(this,7, "  " + nextStateArray[k]);
										} else {
											log.println(this,7, 
												"State " + source.getStateNumber() + " is terminal.");
											nextStateArray = new int [0];						
										}
									} catch (NoSuchStateException nsse) {
										log.printStackTrace(this,
											4, nsse);
										log.println(this,4, "StateMachine.run: State " + 
											source.getStateNumber() + " indicated a next state but" +
											" could not produce one.");
										nextStateArray = new int [0];			
									}
								} else {
									log.println(this,4, "StateMachine.run: State " + 
										source.getStateNumber() + " indicated a next state but the" +
										" terminal state has completed.");
									nextStateArray = new int [0];	
								}
							}
						}
					}
				}

				log.println(this,7, "StateMachine is officially done.");

			} catch (Error e) {
				String message = new String("StateMachine.start(): " + e.getMessage());
				log.printStackTrace(this,4, e);
				throw new FailedStateException(message);
			}
		} finally {
			// Running is cleared only by the call that set it.
			if (!alreadyRunning)
				setDone();
		}

	}

	/**
	 * Method to return the result from a state.
	 *
	 * @param stateNo the index for the state.
	 * @return the action result of the state.
	 * @exception NoSuchStateException if there is no state identified by the specified <b>stateNo</b>
	 */
	public Object getActionResult(int stateNo) {
		// A negative stateNo passes this check and fails with ArrayIndexOutOfBoundsException
		// instead.
		if (stateNo >= stateTable.length)
			throw new NoSuchStateException("No such state.");
		return stateTable[stateNo].getActionResult();
	}

	/**
	 * Check to see if we have processed a Nextstate.
	 *
	 * @param stateNo the index for the state.
	 * @return true if the next states of the state specified by <b>stateNo</b>
	 *		have been processed.
	 * @exception NoSuchStateException if there is no state identified by the specified <b>stateNo</b>
	 */
	public boolean isNextStateProcessed(int stateNo) throws NoSuchStateException {
		if (stateNo >= stateTable.length)
			throw new NoSuchStateException("No such state.");
		return stateTable[stateNo].isNextStateProcessed();
	}	

	/**
	 * Check to see if all of the states are done
	 *
	 * @param stateNos an array of state numbers to check.
	 * @return true if the next states of all the provided states have been
	 *		processed. State numbers that don't exist are logged and skipped.
	 */

	public synchronized boolean allDone(int [] stateNos) {
		
		// Unknown state numbers do not block the result, and an empty array gives true.
		for (int i = 0; i < stateNos.length; i++) {
			try {
				if (!isNextStateProcessed(stateNos[i]))
					return false;
			} catch (NoSuchStateException nsse) {
				log.println(this,4, "StateMachine.allDone: State " +
					stateNos[i] + " doesn't exist.");
			}
		}
		return true;
	}

	/**
	 * Ask a state for its resultState
	 *
	 * @param stateNo the index for the desired state.
	 * @return the result state of the state identified by the argument.
	 * @exception NoSuchStateException if there is no state identified by the specified <b>stateNo</b>
	 */
	public int getStateResult(int stateNo) throws NoSuchStateException {
		if (stateNo >= stateTable.length)
			throw new NoSuchStateException("No such state.");
		return stateTable[stateNo].getStateState();
	}

	/**
	 * Catch NextState Events
	 */
	
	public synchronized void processNextState(NextStateEvent nse) {
		// Runs on the state's thread. The listeners are removed so that each launch reports once;
		// the next launch registers them again.
		nextStateEvents.push(nse);
		((State) nse.getSource()).removeFailedStateListener(this);
		((State) nse.getSource()).removeNextStateListener(this);
	}
	
	/**
	 * Catch FailedState Events
	 */
	
	public synchronized void processFailedState(FailedStateEvent fse) {
		failedStateEvents.push(fse);
		((State) fse.getSource()).removeFailedStateListener(this);
		((State) fse.getSource()).removeNextStateListener(this);
	}
	
} /* StateMachine */
