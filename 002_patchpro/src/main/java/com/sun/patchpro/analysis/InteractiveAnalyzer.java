package com.sun.patchpro.analysis;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.util.InteractionSet;

import java.util.Enumeration;

//
// An InteractiveAnalyzer cycles through a series of interactive
// detectors and allows these detectors to set up an interaction with the user.
// The same inteaction is passed back to the detector, which may or may not have made
// changes as a result of the user input. It is possible to either advance
// to the next detector or backup to the prior one.
//

public class InteractiveAnalyzer {
    
	private PatchProLog log;
	
    // Needs a host object to talk to detectors.
    private Host targetHost;
    private boolean targetHostIsNew = false;
    
    // Which detector we are currently on.
    private int currentDetector = -1;
    
    // Once a detector has returned an InteractionSet the analyzer may want to send it
    // one, so we use a flag as an error check here.
    private boolean awaitingInteractionSet = false;
    
    private boolean movingForward = true;
    		
    private boolean finishedWithInteractiveDetectors = false;
    
    /**
     * Array order is page order. The confirmation page is last so it lists the host's realizations
     * after the earlier pages have updated them.
     */
    private InteractiveDetector[] detectors =  {
        new FirmwareInteractiveDetector(),
        new DiskArrayInteractiveDetector(),
        new TapeSubsystemInteractiveDetector(),
        new ConfirmationPageInteractiveDetector()    
    };
	
    public InteractiveAnalyzer(Host emulatedHost) {
    log = PatchProLog.getInstance();    
		targetHost = emulatedHost;
		// Every detector's realizations are added to the host before any page runs.
		for (int i = 0; i < detectors.length; i++)
			loadRealizations(detectors[i].getRealizations(), emulatedHost);
		initializeDetectors();
    }

	private void loadRealizations(Enumeration newRealizations, Host emulatedHost) {
		while (newRealizations.hasMoreElements())
			emulatedHost.addRealization((Realization) newRealizations.nextElement(),false);	
	}
	
   // Cancel is not supported; only a message is logged.
	public void cancel() { 
        log.println(this,2,"Cancel is not implemented in the InteractiveAnalyzer.");
	}

   //
   // Advances to the next detector and calls the analyze() operation.
   // This in turn generates an interaction. If the anaylzer has no
   // more detectors or the current detector has no more prior events 
   // it throws a NoMoreDetectorsException.
   //
   public synchronized InteractionSet nextInteractiveDetector() throws NoMoreDetectorsException, DetectorFailedException
   {
      InteractionSet interactions = null;
      boolean lastDetector = true;
      if(targetHost == null) {
         throw new DetectorFailedException("nextInteractiveDetector: Target host emulation does not yet exist.");
      }
      // Detectors that throw NoninteractiveException are skipped. If all remaining ones do,
      // NoMoreDetectorsException is thrown even though currentDetector has already advanced to the
      // last one.
      while(hasNextInteractiveDetector())     {
         setCurrentDetector(true);
         try {
            interactions = detectors[currentDetector].analyze(targetHost);
            // Reset so the caller reads from the first interaction.
            interactions.reset();
            awaitingInteractionSet = true;
            lastDetector = false;
            break;
         }
         catch(NoninteractiveException e) { // for now we don't report the message
         }
      }
      if(lastDetector) {
         throw new NoMoreDetectorsException("nextInteractiveDetector: At the last detector.");
      }
      return interactions;
   }  
   
   //
   // Returns to the previous detector and calls the analyze() operation.
   // This in turn generates an interaction. If the anaylzer has no
   // more detectors or the current detector has no more prior events 
   // it throws a NoMoreDetectorsException.
   //
   public synchronized InteractionSet priorInteractiveDetector() throws NoMoreDetectorsException, DetectorFailedException
   {
      InteractionSet interactions = null;
      boolean firstDetector = true;
      
      if(targetHost == null) {
         throw new DetectorFailedException("priorInteractiveDetector: Target host emulation does not yet exist.");
      }
      // Same skipping as the forward step, walking toward index 0.
      while(hasPriorInteractiveDetector())     {
         setCurrentDetector(false);
            try {
               interactions = detectors[currentDetector].analyze(targetHost);
               interactions.reset();
               awaitingInteractionSet = true;
               firstDetector = false;
               break;
            }
            catch(NoninteractiveException e) { // for now we don't report the message
            }
         }
         if(firstDetector) {
            throw new NoMoreDetectorsException("priorInteractiveDetector: At the first detector.");
         }
				
         return interactions;
      }
   
   //
   // Returns true if the next InteractiveDetector is available, otherwise false.
   //
   public boolean hasNextInteractiveDetector()
   {
      boolean hasDetector = true;
      if (currentDetector + 1 >= detectors.length) {
         hasDetector = false;
      }
      return hasDetector;
   }
   
   //
   // Reinitializes all detectors managed by the analyzer so that the user can analyze a target
   // emulation more than one time. If an InteractionSet needs to be satisfied, it must be done 
   // before this method is called.
   //
   public void initializeDetectors() 
   {
      currentDetector = -1; 
      awaitingInteractionSet = false; 
   }
   
   //
   // Returns true if the next prior InteractiveDetector is available, otherwise false.
   //
   public boolean hasPriorInteractiveDetector()
   {
      boolean hasDetector = true;
      // Index 0, or not yet started, has no prior page.
      if (currentDetector < 1) {
         hasDetector = false;
      }
      return hasDetector;
   }
   
   //
   // Allows the analyzer to hand off an InteractionSet (as returned by analyze) back to the
   // detector to get the next InteractionSet. If the analyzer doesn't have an InteractionSet to
   // give the detector it does nothing.
   //
   public void setInteractionSet(InteractionSet interactions) throws DetectorFailedException
   {
      // A set that is not awaited (before any page, or sent twice) is dropped without error.
      if (awaitingInteractionSet) {
         detectors[currentDetector].setInteractionSet(interactions);
         awaitingInteractionSet = false;
      }
   }

   private void setCurrentDetector(boolean isForward) throws NoMoreDetectorsException 
   {
		if(isForward)
		{
			if(!hasNextInteractiveDetector()){
				throw new NoMoreDetectorsException("setCurrentDetector: At the last detector.");
			}
			currentDetector++;
		}
		else
		{
			// After finished(), the first backward step re-shows the current page instead of
			// moving back, then clears the flag.
			if(finishedWithInteractiveDetectors)
			{
				finishedWithInteractiveDetectors = false;
			}
			else
			{
				if(!hasPriorInteractiveDetector()){
					throw new NoMoreDetectorsException("setCurrentDetector: At the first detector.");
				}
				currentDetector--;
			}
		}
		// Moving discards a pending set that was never handed back.
		awaitingInteractionSet = false;
   }

   /**
    * Marks the last page as done so the next backward step returns to it.
    */
   public void finished() 
   {
   	   finishedWithInteractiveDetectors = true;
   }
}
