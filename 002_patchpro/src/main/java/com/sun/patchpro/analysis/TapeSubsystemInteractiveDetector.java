package com.sun.patchpro.analysis;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.NoSuchRealizationException;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.util.Interaction;
import com.sun.patchpro.util.InteractionSet;
import com.sun.patchpro.util.QuestionList;

import java.util.NoSuchElementException;

/** Realizations are asserted for each possible choice a user can make.
  * Each realization is named by the choice the user makes regarding the attached device -
  * for example, "TapeStorageSystem.SunDDS3-1.0".
  * Then the Installer needs to construct the Interactions.List that will ask the user what
  * ought to be selected.
  */
public class TapeSubsystemInteractiveDetector 
  extends InteractiveDetectorPrtl 
{
  /**
   * Set by analyze, so analyze must run before setInteractionSet.
   */
  private Host targetHost;
  
  /**
   * Passed unchanged to InteractionSet, which defines what it means.
   */
  private int interactionType = 1; 
  /**
   * List of strings used to build the choice presented to the user.
   *
   */
  private String choiceString[] = {"DDS3", "ETL41000",
				   "ETL41800", "ETL43500",
				   "L11000", "L1800",
				   "L3500", "L1000", "L700", "L400", "L280"};
  
  /**
   * Describes the interaction set when running this detector.
   */
  private Interaction interactionList[] = {new QuestionList("Please select the attached tape storage subsystems.", choiceString)};
  
  /**
   * Listing realizations that should come from this detector.
   */
  private String realizationList[] = {"TapeStorageSystem.SunDDS3-1.0", "TapeStorageSystem.SunETL41000-1.0",
				      "TapeStorageSystem.SunETL41800-1.0","TapeStorageSystem.SunETL43500-1.0",
				      "TapeStorageSystem.SunL11000-1.0","TapeStorageSystem.SunL1800-1.0",
				      "TapeStorageSystem.SunL3500-1.0","TapeStorageSystem.SunL1000-1.0",
				      "TapeStorageSystem.SunL700-1.0","TapeStorageSystem.SunL400-1.0",
				      "TapeStorageSystem.SunL280-1.0"};
  
  
    public TapeSubsystemInteractiveDetector()
    {
        try {
            // Field initializers have already run at this point, so realizationList is filled.
            initialize(realizationList); 
            statusMessage = new String("Looking for tape subsystems...");
            interactionSet = constructInteractionSet(interactionList, interactionType);
      
        } catch (DetectorFailedException dfe) {
            // The realization strings are built in, so a failure here is raised as an Error rather
            // than a checked exception.
            throw new Error ("Detector couldn't even start.");
        }

    }


  public InteractionSet analyze(Host host) throws NoninteractiveException, DetectorFailedException
  {
    targetHost = host;
    // The host is not inspected here, and the same prebuilt set is returned on every call.
    return interactionSet;
  }
    
  /**
   * Assumes a question list comes back, in the form that it was sent out as with
   * possible changes by the user to the default set by it.
   *
   * For every choice in each question list, the matching realization is
   * verified on the target host according to whether the user selected it.
   * 
   * @exception DetectorFailedException when the interaction set is empty or a realization is unrecognized.
   */
  public void setInteractionSet(InteractionSet response) throws DetectorFailedException
    {
	boolean answer;
	// Replaces the stored set, so getInteractionSet then returns the user's answers.
	interactionSet=response;
	int rclIndex=0;
	QuestionList ql;
	int choiceLength; 
        
        response.reset();
	try {
            while (response.hasMoreInteractions()) {
                ql = (QuestionList) response.nextInteraction();
                choiceLength=ql.getChoices().length;
                for(int i=0;i<choiceLength;i++) {
                    // Choice i maps to realizationList[i] by position. "DDS3" at index 0 pairs
                    // with "TapeStorageSystem.SunDDS3-1.0", so both arrays must keep the same
                    // order.
                    answer = (ql.getSelection(i)==0?false: true);
                    // Every choice is verified, selected or not, so unselected realizations are
                    // recorded as false.
                    targetHost.verifyRealization(new Realization(realizationList[i]), answer);
                }
            }
	} catch(NoSuchElementException nsee) {
	    throw new DetectorFailedException("Recieved empty interaction set.");
	} catch(NoSuchRealizationException nsre) {
	    throw new DetectorFailedException("Unrecognized realization.");
	}
    }
    
}
