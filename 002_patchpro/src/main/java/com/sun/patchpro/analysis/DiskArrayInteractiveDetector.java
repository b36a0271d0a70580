/*
 * Asks the user, through one multiple-choice question, which storage devices are attached, and
 * records each answer on the host as a verified or rejected realization. The constructor builds
 * the question once. analyze() only remembers the host and returns that prebuilt set, so it must
 * precede setInteractionSet(). setInteractionSet() reads each choice's selection and calls
 * verifyRealization with the realization string at the same index.
 */
package com.sun.patchpro.analysis;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.NoSuchRealizationException;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.util.Interaction;
import com.sun.patchpro.util.InteractionSet;
import com.sun.patchpro.util.QuestionList;

import java.util.NoSuchElementException;

//
// Represents a group of detectors which query the user about which
// storage servers and disk arrays are attached to the host. Only VERIFY
// operations are supported.
//

public class DiskArrayInteractiveDetector extends InteractiveDetectorPrtl {

    private Host targetHost;

    private int interactionType = 1; 

    /**
     * Display labels; entry i must describe the same device as realizationList[i], because answers
     * are matched by position alone.
     */
    private String[] choiceString = {
	"StorEdge T3 Storage Server",
	"A7000 Storage Server",
	"A5000 Disk Array",
	"A5100 Disk Array",
	"A5200 Disk Array",
	"A3500 Storage Server",
	"A3500FC Storage Server",
	"A3000 Storage Server",
	"A1000 Storage Server",
	"D1000 Storage Server",
	"Sparc Storage Array"
    };
    
    private Interaction interactionList[] = {
	new QuestionList(
	    "Please select the attached storage servers and disk arrays.", choiceString
	)
    };

    /**
     * Realization strings kept parallel to choiceString; adding or reordering a device means
     * changing both arrays together.
     */
    private String[] realizationList = {
	"DiskArray.SunT300-1.0",
	"DiskArray.SunA7000-1.0",
	"DiskArray.SunA5000-1.0",
	"DiskArray.SunA5100-1.0",
	"DiskArray.SunA5200-1.0",
	"DiskArray.SunA3500-1.0",
	"DiskArray.SunA3500FC-1.0",
	"DiskArray.SunA3000-1.0",
	"DiskArray.SunA1000-1.0",
	"DiskArray.SunD1000-1.0",
	"DiskArray.SunSSA-1.0"
    };
    
    public DiskArrayInteractiveDetector() {
	try {
	    initialize(realizationList);
	    statusMessage = new String("Looking for disk arrays...");
	    interactionSet = constructInteractionSet(interactionList, interactionType);
	}
	catch (DetectorFailedException e) {
	    throw new Error("Detector couldn't even start.");
	}
    }

    public InteractionSet analyze(Host targetHost) throws NoninteractiveException, DetectorFailedException {
	// Stored for setInteractionSet, which records the answers on this host.
	this.targetHost = targetHost;
	
	return interactionSet;
    }
    
    public void setInteractionSet(InteractionSet interactions) throws DetectorFailedException {
	QuestionList lastQuestion = null;
	Interaction interaction = null;
             
	// Since the interactionSet has changed we also replace
	// that stored in the superclass.
	interactionSet = interactions;
	    
	interactionSet.reset();
	    
	try {
	    while (interactionSet.hasMoreInteractions()) {
		interaction = interactionSet.nextInteraction();
		lastQuestion = (QuestionList) interaction;
		
		String[] choices = lastQuestion.getChoices();

		int loop;
				
		for(loop = 0; loop < choices.length; loop = loop +1 ) {
		    // A selection of 0 means not chosen; any other value marks the realization as
		    // verified.
		    int flag = lastQuestion.getSelection(loop);
		    
		    boolean yesno;
		    
		    if( flag == 0) {
			yesno = false;
		    } 
		    else {
			yesno = true;
		    }
		    targetHost.verifyRealization(new Realization(realizationList[loop]), yesno);
		}
	    }
	}
	catch (NoSuchElementException nse) {
	    throw new DetectorFailedException("Recieved empty interaction set.");
	}
	catch (NoSuchRealizationException unknown) { 
		// Reached when Realization's constructor rejects a string; the message names the question,
		// not the string that failed.
		throw new DetectorFailedException("Unrecognized realization: "+ lastQuestion.getMessage() + "."); 
	}
    }
}
