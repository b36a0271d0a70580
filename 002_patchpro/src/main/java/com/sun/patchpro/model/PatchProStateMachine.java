/*
 * Runs a patching job as a table of states that the StateMachine base class steps through. Each
 * State pairs a StateAction, which calls one model operation, with either a fixed list of next
 * states or a NextStateDecoder that picks them from earlier results; some states also carry a
 * StateSynchronizer that waits for other states to end. Each action sets its status to 1 on entry,
 * 2 on success, 3 when the model throws (the exception is stored on the State), and 4 when its
 * prerequisites are not met. Later actions and decoders read those statuses and results to go on,
 * retry a stage or return to BEGIN. Because initialize clears both force flags, forceHost and
 * forcePatchList must be called after initialize to take effect.
 */
package com.sun.patchpro.model;

import com.sun.patchpro.database.PatchDB;
import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.util.NextStateDecoder;
import com.sun.patchpro.util.NoResultException;
import com.sun.patchpro.util.NoSuchStateException;
import com.sun.patchpro.util.State;
import com.sun.patchpro.util.StateAction;
import com.sun.patchpro.util.StateMachine;
import com.sun.patchpro.util.StateSynchronizer;

/**
 * PatchProStateMachine controls the operation of the PatchProModel.
 * This is currently where the actual order of events in the
 * process of patching is hardcoded.
 *
 */
public class PatchProStateMachine extends StateMachine {
    /**
     * Each constant is the index of its State in the array built by buildStateTable, so the two
     * must stay in step; for example RUNSEQUENCER is 8 because runSequencer is the ninth entry.
     */
    static final int BEGIN =		     0;
    static final int RUNTARGETINFO =         1;
    static final int CREATEINTERPRETER =     2;
    static final int DOWNLOADDETECTORS =     3;
    static final int DOWNLOADPATCHDB =   	 4;
    static final int RUNBASEDATADETECTORS =	 5;
    static final int RUNREALIZATIONDETECTORS = 6;
    static final int ASSEMBLEHOST =          7;
    static final int RUNSEQUENCER =          8;
    static final int DOWNLOADPATCHES =		 9;
    static final int INSTALLPATCHES =       10;
    static final int DONE =                 11;

    PatchProModel model;
    PatchProProperties properties;
    /**
     * When true, target info and base data detection are skipped, realization and assembly return
     * forcedHost, and hostNDownloadComplete treats realization as finished.
     */
    boolean forceHost;
    /**
     * When true, downloadPatches and installPatches run without checking the results of the
     * sequencer or of the patch download.
     */
    boolean forcePatchList;
    ReadOnlyHost forcedHost;

    /**
     * Both force flags start false, so an ordinary run goes through full detection and sequencing.
     */
    public PatchProStateMachine(PatchProProperties props, PatchProModel thePatchProModel) {
        forceHost = false;
        forcePatchList = false;
        properties = props;
        model = thePatchProModel;
    }
    
    /**
     * The force flags are cleared before the base class resets its states, so any forcing set
     * before this call is lost.
     */
    public void initialize() {
    	forceHost = false;
    	forcePatchList = false;
    	super.initialize();
    }
    
    /**
     * The stored host is what runRealizationDetectors and assembleHost return in place of a
     * detected one.
     */
    public void forceHost(ReadOnlyHost theHost) {
    	forceHost = true;
    	forcedHost = theHost;
    }
    
    public void forcePatchList() {
    	forcePatchList = true;
    }

    /**
     * Entries with a fixed successor array always go to those states; entries with a decoder
     * choose at run time; realization and assembly also carry the synchronizers that gate them.
     * Main path: BEGIN, RUNTARGETINFO, then the detector and patch DB states,
     * RUNREALIZATIONDETECTORS, ASSEMBLEHOST, CREATEINTERPRETER, RUNSEQUENCER, DOWNLOADPATCHES,
     * INSTALLPATCHES, DONE.
     */
    protected State[] buildStateTable(){
        return new State[]{new State(this,
        							true,
									begin, 
									new int[]{RUNTARGETINFO}), 	// No synchronizer.
        						
        					new State(this,
        					        	false,
									    runTargetInfo,
									    baseIfAbbreviated), 		// This one figures out where to go next based on info
									  			    					// gleaned by runTargetInfo.
									  											 
        					new State(this,
                                        false,
									    createInterpreter,
									    new int[]{RUNSEQUENCER}),
									  
        					new State(this,
                                        false,
									    downloadDetectors,
									    new int[]{RUNREALIZATIONDETECTORS}),
									 
					new State(this,
                                        false,
									    downloadPatchDB,
									    new int[]{ASSEMBLEHOST}),

        					new State(this,
                                        false,
									    runBaseDataDetectors,
									    new int[]{RUNREALIZATIONDETECTORS}),
									 
        					new State(this,
                                        false,
									    runRealizationDetectors,
                                        hostNDetectorsReady,
									    new int[]{ASSEMBLEHOST}),

        					new State(this,
                                        false,
									    assembleHost,
										hostNDownloadComplete,
									    new int[]{CREATEINTERPRETER}),

        					new State(this,
                                        true,
									    runSequencer,
									    downloadOrStartOver),

        					new State(this,
                                        true,
									    downloadPatches,
									    installOrStartOver),

        					new State(this,
                                        true,
									    installPatches,
									    doneOrStartOver),

        					new State(this,
                                        false,
									    done)
    	};

    }

    /**
     * Has no try block, so an exception from model.begin leaves the status at 1 and is not stored
     * on the State.
     */
    StateAction begin = new StateAction(){
        int actionState = 0;

        public Object run(StateMachine machine, State state) {

            actionState = 1;
            log.println(this, 7, "begin(): started");
            model.begin();
			actionState = 2;
            log.println(this, 7, "begin(): finished");
            return new Boolean(true);
        }

        public int actionStatus() {return actionState;}
    };

    /**
     * When the host is forced, the model is not queried and status 2 is reported so the following
     * states can proceed.
     */
    StateAction runTargetInfo = new StateAction(){
        Host host;
        int actionState = 0;

        public Object run(StateMachine machine, State state) {
            actionState = 1;
            log.println(this, 7, "runTargetInfo(): started");
            if (!forceHost) {
	            try {
	                host = model.runTargetInfo();
	                actionState = 2;
	            }
	            catch (Throwable e) {
					// The exception is kept on the State rather than rethrown, so the machine
					// keeps running and the decoders can react to status 3.
					actionState = 3;
					state.setThrowable(e);
	            }
	            finally {
					log.println(this, 7, "runTargetInfo(): finished");
	            }
            }
            else {
                log.println(this, 7, "runTargetInfo(): host forced");
                actionState = 2;
            }

            return host;
        }

        public int actionStatus() {return actionState;}
    };

    /**
     * Returns Boolean true even when the model throws, so its action result is never null;
     * runSequencer therefore depends on the status being 2 to know the interpreter was created.
     */
    StateAction createInterpreter = new StateAction(){
        int actionState = 0;

        public Object run(StateMachine machine, State state) {

            actionState = 1;
            log.println(this, 7, "createInterpreter(): started");
            try {
            	model.createInterpreter();
            	actionState = 2;
            }
            catch (Throwable e) {
                actionState = 3;
                state.setThrowable(e);
            }
            finally {
                log.println(this, 7, "createInterpreter(): finished");
            }
            return new Boolean(true);
        }

        public int actionStatus() {return actionState;}
    };

    /**
     * Like createInterpreter, the result is always Boolean true, so runRealizationDetectors relies
     * on this state's status to learn whether the download succeeded.
     */
    StateAction downloadDetectors = new StateAction(){
        int actionState = 0;

        public Object run(StateMachine machine, State state) {
            actionState = 1;
            log.println(this, 7, "downloadDetectors(): started");
            try {
				model.downloadDetectors();
				actionState = 2;
            }
            catch (Throwable e) {
				actionState = 3;
				state.setThrowable(e);
            }
            finally {
                log.println(this, 7, "downloadDetectors(): finished");
            }
            return new Boolean(true);
        }

        public int actionStatus() {return actionState;}
    };
    
    /**
     * Returns the host produced by the model; if the model throws before assigning, a null result
     * tells runSequencer and the decoders that no patch DB host exists.
     */
    StateAction downloadPatchDB = new StateAction(){
        int actionState = 0;
        ReadOnlyHost host;

        public Object run(StateMachine machine, State state) {
            actionState = 1;
            log.println(this, 7, "downloadPatchDB(): started");
            try {
            	host = model.downloadPatchDB();
            	actionState = 2;
            }
            catch (Throwable e) {
	            actionState = 3;
	            state.setThrowable(e);
            }
            finally {
                log.println(this, 7, "downloadPatchDB(): finished, returning " + host);
            }
            return host;
        }

        public int actionStatus() {return actionState;}
    };
    
    /**
     * When forced, detection is skipped but status 2 is still set, which lets hostNDetectorsReady
     * stop polling.
     */
    StateAction runBaseDataDetectors = new StateAction(){
        PatchDB patchDB;
		int actionState = 0;

        public Object run(StateMachine machine, State state) {
            actionState = 1;
            log.println(this, 7, "runBaseDataDetectors(): started");
            if (!forceHost) {
				try {
					model.runBaseDataDetectors();
					actionState = 2;
				}
				catch (Throwable e) {
					actionState = 3;
					state.setThrowable(e);
				}
				finally {
					log.println(this, 7, "runBaseDataDetectors(): finished");
				}
            }
            else {
                log.println(this, 7, "runBaseDataDetectors(): host forced");
                actionState = 2;
            }
            return new Boolean(true);
        }

        public int actionStatus(){return actionState;}
    };

    /**
     * Runs realization only when both the detector download and the base data detectors reached
     * status 2 with non-null results; otherwise it sets 4. Example: if downloadDetectors threw
     * (status 3), this returns status 4 without calling the model.
     */
    StateAction runRealizationDetectors = new StateAction(){
        ReadOnlyHost host = null;
        int actionState = 0;

        public Object run(StateMachine machine, State state) {
            actionState = 1;
            log.println(this, 7, "runRealizationDetectors(): started");
            if (!forceHost) {
	            try {
	                // Both checks are needed: status 2 shows the action finished, and a non-null
	                // result shows it produced something.
	                if ((machine.getStateResult(DOWNLOADDETECTORS) == 2) && 	// Detectors are downloaded.
	                	(machine.getActionResult(DOWNLOADDETECTORS) != null)) {				// and they succeeded
	                	if ((machine.getStateResult(RUNBASEDATADETECTORS) == 2) &&	// The Host is prepped
	                		(machine.getActionResult(RUNBASEDATADETECTORS) != null)) {				// and it succeeded
	                		host = model.runRealizationDetectors();
	                		actionState = 2;
	                	}
	                	else {
	                		log.println(this, 4, "runRealizationDetectors(): Host is not up-to-date");
	                		actionState = 4;
	                	}
	                }
	                else {
	                	log.println(this, 4, "runRealizationDetectors(): Detectors are not downloaded");
	                	actionState = 4;
	                }
	            }
	            catch (Throwable e) {
					actionState = 3;
					state.setThrowable(e);
	            }
	            finally {
                    log.println(this, 7, "runRealizationDetectors(): finished");
	            }
            }
            else {
                log.println(this, 7, "runRealizationDetectors(): host forced");
                // The forced host becomes this state's result, which assembleHost and runSequencer
                // then see as a realized host.
                host = forcedHost;
                actionState = 2;
            }
            return host;
        }

        public int actionStatus() {return actionState;}
    };
    
    /**
     * Passes on the realized host as its own result, or the forced host when forcing; status is 2
     * in both branches, even if the realization result was null.
     */
    StateAction assembleHost = new StateAction(){
        ReadOnlyHost host = null;
        int actionState = 0;

        public Object run(StateMachine machine, State state) {
            actionState = 1;
            log.println(this, 7, "assembleHost(): started");
            
            if (!forceHost) {
                // The unqualified getActionResult is the enclosing machine's method, reading the
                // result left by runRealizationDetectors.
                host = (ReadOnlyHost) getActionResult(RUNREALIZATIONDETECTORS);
            	actionState = 2;
            }
            else {
                log.println(this, 7, "assembleHost(): host forced");
                host = forcedHost;
                actionState = 2;
            }
            
            log.println(this, 7, "assembleHost(): finished");
            return host;
        }

        public int actionStatus() {return actionState;}
    };
    
    /**
     * Runs the sequencer only when the patch DB host exists, the interpreter was created, and a
     * realized host exists (or the host is forced); any missing piece gives status 4, which
     * downloadOrStartOver turns into a retry or a restart.
     */
    StateAction runSequencer = new StateAction(){
        ReadOnlyHost host = null;
        int actionState = 0;

        public Object run(StateMachine machine, State state) {
            actionState = 1;
            log.println(this, 7, "runSequencer(): started");

			try {
				if ((machine.getStateResult(DOWNLOADPATCHDB) == 2) &&
					(machine.getActionResult(DOWNLOADPATCHDB) != null)) {			// Host has been downloaded
					if ((machine.getStateResult(CREATEINTERPRETER) == 2) &&
						(machine.getActionResult(CREATEINTERPRETER) != null)) {		// & the Interpretation Engine is working
						// Forcing the host bypasses the realization check, since the forced host
						// stands in for a detected one.
						if (forceHost || ((machine.getStateResult(RUNREALIZATIONDETECTORS) == 2) &&	// If (we're forcing host...)
							                                             	// OR (there is a realizedhost to be used)
							                                             	// then
                                             (machine.getActionResult(RUNREALIZATIONDETECTORS) != null))) {
							host = model.runSequencer();					// Run the sequencer...
							log.println(this, 7, "runSequencer(): finished, returning " + host);
							actionState = 2;					// And move on to the next stage.
						}
						else {
							actionState = 4;
							log.println(this, 7, "runSequencer(): no RUNREALIZATIONDETECTORS");
						}
					}
					else {
						actionState = 4;
						log.println(this, 7, "runSequencer(): no CREATEINTERPRETER");
					}
				}
				else {
					actionState = 4;
					log.println(this, 7, "runSequencer(): no DOWNLOADPATCHDB");
				}
            }
            catch (Throwable e) {
				actionState = 3;
                state.setThrowable(e);
            }
            return host;
        }

        public int actionStatus() {return actionState;}
    };

    /**
     * Downloads patches when a patch list is forced or the sequencer finished with a result;
     * otherwise status 4 sends installOrStartOver into its retry logic.
     */
    StateAction downloadPatches = new StateAction(){
        ReadOnlyHost host = null;
        int actionState = 0;

        public Object run(StateMachine machine, State state) {

            actionState = 1;
            log.println(this, 7, "downloadPatches(): started");
			try {
				if (forcePatchList ||
					((machine.getStateResult(RUNSEQUENCER) == 2) &&
					 (machine.getActionResult(RUNSEQUENCER) != null))) {
					host = model.performPatchDownload();
					log.println(this, 7, "downloadPatches(): finished, returning " + host);
					actionState = 2;
				}
				else {
					log.println(this, 7, "downloadPatches(): No patch list supplied "
				 		+ " and sequencer has not been run.");
					actionState = 4;
				}
            }
            catch (Throwable e) {
				actionState = 3;
				state.setThrowable(e);
            }
            return host;
        }

        public int actionStatus() {return actionState;}
    };
    
    /**
     * Installs when a patch list is forced or the patch download finished with a result; status 4
     * is set here without a log line.
     */
    StateAction installPatches = new StateAction(){
        ReadOnlyHost theHost = null;
        int actionState = 0;

        public Object run(StateMachine machine, State state) {
            actionState = 1;
            log.println(this, 7, "installPatches(): started");
            
            try {
                if (forcePatchList ||
                    ((machine.getStateResult(DOWNLOADPATCHES) == 2) &&
					 (machine.getActionResult(DOWNLOADPATCHES) != null))) {
					theHost = model.performPatchInstallation();
					log.println(this, 7, "installPatches(): finished, returning " + theHost);
					actionState = 2;
                }
	            else {
					actionState = 4;
 	            }
            }
            catch (Throwable e) {
				actionState = 3;
                state.setThrowable(e);
            }
            return theHost;
        }

        public int actionStatus() {return actionState;}
    };

    /**
     * Terminal state: its table entry has no successors and the action only marks itself complete.
     */
    StateAction done = new StateAction(){
        int actionState = 0;

        public Object run(StateMachine machine, State state) {
            actionState = 1;
            log.println(this, 7, "done()");
            actionState = 2;
            return new Boolean(true);
        }

        public int actionStatus() {return actionState;}
    };

    // Picks the states that follow runTargetInfo.

    NextStateDecoder baseIfAbbreviated = new NextStateDecoder() {
    	// Abbreviated hosts get only base data detection, DB-only runs get only the patch DB
    	// download, and full runs get all three as next states, e.g. {5, 3, 4}. Only the first
    	// entry is logged.
    	public int[] getNextState(StateMachine machine) {
    	    int[] nextState;
            if (model.isAbbreviatedHost()) {
                nextState = new int[]{RUNBASEDATADETECTORS};
            }
            else if (model.isBuildingDBOnly()) {
                nextState = new int[]{DOWNLOADPATCHDB};
            }
    	    else {
                nextState = new int[]{RUNBASEDATADETECTORS, DOWNLOADDETECTORS, DOWNLOADPATCHDB};
            }
            log.println(this, 7, "baseIfAbbreviated(): returning " + nextState[0]);
    	    return nextState;
        }
    };

    /**
     * Status 2 moves on to download. Status 4 retries the missing step: when forced,
     * CREATEINTERPRETER if the patch DB state reached 2, else DOWNLOADPATCHDB; when not forced,
     * CREATEINTERPRETER if assembleHost reached 2, else BEGIN. Any other status, such as 3,
     * restarts at BEGIN. Example: interpreter creation threw, assembleHost is 2, so runSequencer
     * sets 4 and this returns CREATEINTERPRETER.
     */
    NextStateDecoder downloadOrStartOver = new NextStateDecoder() {
		int sequencerState;
    	public int[] getNextState(StateMachine machine) {
			int[] nextState = new int[1];
			try {
                // The status is read again in the next branch rather than reusing sequencerState;
                // only the comparison matters.
                if ((sequencerState = machine.getStateResult(RUNSEQUENCER)) == 2) {
					nextState[0] = DOWNLOADPATCHES;
                }
				else if ((sequencerState = machine.getStateResult(RUNSEQUENCER)) == 4) {
				    if (forceHost) {
				    	if (machine.getStateResult(DOWNLOADPATCHDB) == 2) {
				    		nextState[0] = CREATEINTERPRETER;
				        }
				        else {
				    		nextState[0] = DOWNLOADPATCHDB;
				        }
				    }
				    else {
				    	if (machine.getStateResult(ASSEMBLEHOST) == 2) {
				    		nextState[0] = CREATEINTERPRETER;
				        }
				        else {
				    		nextState[0] = BEGIN;
				        }
				    }
				}
				else {
					// Try again from the beginning.
					log.println(this, 3, "downloadOrStartOver(): runSequencer was neither complete nor inappropriate.");

					nextState[0] = BEGIN;
				}
			}
			catch (NoSuchStateException nse) {
				// Try again from the beginning.
				nextState[0] = BEGIN;
                // An unknown state number sends the machine back to BEGIN rather than stopping it.
                log.printStackTrace(this, 2, nse);
			}
    	    
            log.println(this, 7, "downloadOrStartOver(): returning " + nextState[0]);

            return nextState;
    	}
    };
    
    /**
     * Status 2 goes on to installation. Status 4 with a forced host goes back to CREATEINTERPRETER
     * if the patch DB host exists, else to DOWNLOADPATCHDB. Status 4 without forcing, and any
     * other status, returns to BEGIN.
     */
    NextStateDecoder installOrStartOver = new NextStateDecoder() {
		int downloadResult;

    	public int[] getNextState(StateMachine machine) {
			int[] nextState = new int[1];
			try {
                if ((downloadResult = machine.getStateResult(DOWNLOADPATCHES)) == 2) {
					nextState[0] = INSTALLPATCHES;
                }
				else if ((downloadResult = machine.getStateResult(DOWNLOADPATCHES)) == 4) {
				    if (forceHost) {
				    	try {
					    	if ((machine.getStateResult(DOWNLOADPATCHDB) == 2) && (machine.getActionResult(DOWNLOADPATCHDB) != null)) {
					    		nextState[0] = CREATEINTERPRETER;
					        }
					        else {
					    		nextState[0] = DOWNLOADPATCHDB;
					        }
					    } catch (NoResultException e) {
					    	log.printStackTrace(this, 2, e);
						    nextState[0] = DOWNLOADPATCHDB;
                            // If downloadPatchDB never runs, then it will never have a result.
					    }
				    }
				    else {
				    	nextState[0] = BEGIN;
				    }
				}
				else {
					log.println(this, 3, "installOrStartOver(): downloadPatches was neither complete nor inappropriate.");
					nextState[0] = BEGIN;
				}
			}
			catch (NoSuchStateException nse) {
				// Try again from the beginning.
				nextState[0] = BEGIN;
                log.printStackTrace(this, 2, nse);
			}
            log.println(this, 7, "installOrStartOver(): returning " + nextState[0]);

        	return nextState;
    	}
    };
    
    /**
     * Status 2 ends at DONE. Status 4 is handled like installOrStartOver, going back to the
     * interpreter or the patch DB download when forced and to BEGIN otherwise. Any other status
     * also returns to BEGIN.
     */
    NextStateDecoder doneOrStartOver = new NextStateDecoder() {
		int installResult;

    	public int[] getNextState(StateMachine machine) {
			int[] nextState = new int[1];
			try {
                if ((installResult = machine.getStateResult(INSTALLPATCHES)) == 2) {
					nextState[0] = DONE;
                }
				else if ((installResult = machine.getStateResult(INSTALLPATCHES)) == 4) {
				    if (forceHost) {
				    	try {
					    	if ((machine.getStateResult(DOWNLOADPATCHDB) == 2) && (machine.getActionResult(DOWNLOADPATCHDB) != null)) {
					    		nextState[0] = CREATEINTERPRETER;
					        }
					        else {
					    		nextState[0] = DOWNLOADPATCHDB;
					        }
					    } catch (NoResultException e){
                            log.printStackTrace(this, 2, e);
                            nextState[0] = DOWNLOADPATCHDB;
					    }
                        // If downloadPatchDB never runs, then IT will never have a result.
				    }
				    else {
				    	nextState[0] = BEGIN;
				    }
				}
				else {
					log.println(this, 3, "doneOrStartOver(): installPatches was neither complete nor inappropriate.");
					nextState[0] = BEGIN;
				}
			}
			catch (NoSuchStateException nse) {
				// Try again from the beginning.
				nextState[0] = BEGIN;
                log.printStackTrace(this, 2, nse);
			}

            log.println(this, 7, "doneOrStartOver(): returning " + nextState[0]);

        	return nextState;
    	}
    };
    
    
    /**
     * Returns once both RUNBASEDATADETECTORS and DOWNLOADDETECTORS have ended (status 2 or more),
     * polling every 150 ms. If both report 2, it then waits on allDone for the same two states.
     */
    StateSynchronizer hostNDetectorsReady = new StateSynchronizer() {
    	// The loop always sleeps at least once before rechecking. Example: base data at 2 and
    	// download at 3 end the first loop, and the allDone wait is skipped because both are not
    	// 2.
    	public void synchronize(StateMachine machine) {
            try {
	            log.println(this, 7, "hostNDetectorsReady: started");

    	    	int hostResult;
                int detectorResult;
                // Poll until both the base data detectors and the detector download are done.
                do {
                    hostResult = machine.getStateResult(RUNBASEDATADETECTORS);
                    detectorResult = machine.getStateResult(DOWNLOADDETECTORS);

                    // An interruption is only logged and polling continues, so only the state
                    // results end the wait.
                    try {Thread.sleep(150);}
                    catch (InterruptedException ie) {
                        log.printStackTrace(this, 2, ie);
                    }
                } while ((hostResult < 2) || (detectorResult < 2));
                log.println(this, 7, "hostNDetectorsReady: finished with " + hostResult + " & " + detectorResult);
	        	int[] comparisonStuff = {RUNBASEDATADETECTORS, DOWNLOADDETECTORS};
    	        while ((hostResult == 2) && (detectorResult == 2) && !machine.allDone(comparisonStuff)) {
                    try {Thread.sleep(150);}
                    catch (InterruptedException ie) {
                        log.printStackTrace(this, 2, ie);
                    }
                }
            } catch (NoSuchStateException e) {
            	// A bad state number ends the wait early with only a log entry, so realization may
            	// start without its prerequisites.
            	log.println(this, 3, "hostNDetectorsReady: bad state number");
                log.printStackTrace(this, 2, e);
            }
        }
    };


    /**
     * Blocks assembleHost until realization (treated as 2 when the host is forced) and the patch
     * DB download have both ended (status 2 or more). If both report 2, allDone is then checked,
     * on the DB only when forced.
     */
    StateSynchronizer hostNDownloadComplete = new StateSynchronizer() {
    	// When forced, hostResult is fixed at 2, so only the patch DB download decides when
    	// polling ends.
    	public void synchronize(StateMachine machine) {
            try {
                log.println(this, 7, "hostNDownloadComplete: started");

	            int hostResult;
                int downloadResult;
                // Poll until the realized host (unless forced) and the patch DB download are done.
                do {
					// Example: unforced, realization at 4 and download at 2 end the poll, but the
					// allDone wait below is skipped because realization is not 2.
					hostResult = (forceHost) ? 2 : machine.getStateResult(RUNREALIZATIONDETECTORS);
                    downloadResult = machine.getStateResult(DOWNLOADPATCHDB);
                    
                    try {Thread.sleep(150);}
                    catch (InterruptedException ie) {
                        log.printStackTrace(this, 2, ie);
                    }
                } while ((hostResult < 2) || (downloadResult < 2));
                log.println(this, 7, "hostNDownloadComplete: finished with " + hostResult + " & " + downloadResult);
                int[] comparisonStuff;
                
                // A forced run checks allDone on the patch DB state alone, since realization was
                // not polled.
                if (forceHost)
                	comparisonStuff = new int[]{DOWNLOADPATCHDB};
                else {
                	comparisonStuff = new int[]{RUNREALIZATIONDETECTORS, DOWNLOADPATCHDB};
		            try {
		            	Thread.sleep(150);
                    }
                    catch (InterruptedException ie) {
                        log.printStackTrace(this, 2, ie);
                    }
                }
	            while ((hostResult == 2) && (downloadResult == 2) && !machine.allDone(comparisonStuff)) ;
            } catch (NoSuchStateException e) {
            	log.println(this, 3, "hostNDownloadComplete: bad state number");
                log.printStackTrace(this, 2, e);
            }
        }
    };

    /**
     * Builds one line per listed state with its status text from State.stateStateToString. If any
     * lookup throws NoSuchStateException, the trace is logged and an empty string is returned
     * instead of a partial report.
     */
    public String dumpState()
    {
    	String result = "";
    	
    	try {
	    	result = new String("begin = " + State.stateStateToString(getStateResult(BEGIN)) + "\n" +
    			"runTargetInfo = " + State.stateStateToString(getStateResult(RUNTARGETINFO)) + "\n" +
		    	"downloadDetectors = " + State.stateStateToString(getStateResult(DOWNLOADDETECTORS)) + "\n" +
		    	"runBaseDataDetectors = " + State.stateStateToString(getStateResult(RUNBASEDATADETECTORS)) + "\n" +
		    	"runSequencer = " + State.stateStateToString(getStateResult(RUNSEQUENCER)) + "\n" +
		    	"downloadPatches = " + State.stateStateToString(getStateResult(DOWNLOADPATCHES)) + "\n" +
		    	"installPatches = " + State.stateStateToString(getStateResult(INSTALLPATCHES)) + "\n" +
		    	"done = " + State.stateStateToString(getStateResult(DONE)) + "\n" );
    	} catch (NoSuchStateException nsse) { log.printStackTrace(this, 2, nsse); }
    	return result;
    }
}
