/*
 * Presents the user with one multiple-choice list of drive and host-adapter firmware and turns the
 * answers into verified or rejected realizations on the host. interactionSet is built in the
 * constructor from interactionList, and analyze() hands it out unchanged while keeping the host
 * for later. setInteractionSet() replaces the stored set with the user's copy and rewinds it. For
 * each question it then pairs choice i with realizationList[i].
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
// type of internal firmware the host has. Only VERIFY operations are
// supported.
//

public class FirmwareInteractiveDetector extends InteractiveDetectorPrtl {

    private Host targetHost;

    /**
     * Passed to constructInteractionSet; this detector uses 1, while the confirmation page uses 0.
     */
    private int interactionType = 1; 

    /**
     * Twenty-one labels, kept in the same order as realizationList, since selections are mapped by
     * index.
     */
    private String[] choiceString = {
	"DDRS34560 Disk Drive",
	"DDRS39130 Disk Drive",
	"M2949ESP Disk Drive",
	"M2952ESP Disk Drive",
	"MAA3182S Disk Drive",
	"MAB3045S Disk Drive",
	"MAB3091S Disk Drive",
	"ST15230N Disk Drive",
	"ST15230W Disk Drive",
	"ST19171FC Disk Drive",
	"ST32550W Disk Drive",
	"ST34371W Disk Drive",
	"ST39102LC Disk Drive",
	"ST39102FC Disk Drive",
	"ST39103FC Disk Drive",
	"ST39173W Disk Drive",
    "ST118273F Disk Drive",
    "ST136403FC Disk Drive",
    "ST318203FC Disk Drive",
	"SunFC100S Host Adapter",
	"SunFC100P Host Adapter"
    };
    
    /**
     * choiceString is declared above, so it is already set when this field initializer runs;
     * moving it below would hand QuestionList a null array.
     */
    private Interaction interactionList[] = {
	    new QuestionList(
	    "Please select the attached firmware.", choiceString
	)
    };

    private String[] realizationList = {
	"Firmware.DDRS34560-1.0",
	"Firmware.DDRS39130-1.0",
	"Firmware.M2949ESP-1.0",
	"Firmware.M2952ESP-1.0",
	"Firmware.MAA3182S-1.0",
	"Firmware.MAB3045S-1.0",
	"Firmware.MAB3091S-1.0",
	"Firmware.ST15230N-1.0",
	"Firmware.ST15230W-1.0",
	"Firmware.ST19171FC-1.0",
	"Firmware.ST32550W-1.0",
	"Firmware.ST34371W-1.0",
	"Firmware.ST39102LC-1.0",
	"Firmware.ST39102FC-1.0",
	"Firmware.ST39103FC-1.0",
	"Firmware.ST39173W-1.0",
	"Firmware.ST118273F-1.0",
	"Firmware.ST136403FC-1.0",
	"Firmware.ST318203FC-1.0",
	"Firmware.SunFC100S-1.0",
	"Firmware.SunFC100P-1.0"
    };
    
    public FirmwareInteractiveDetector() {
	try {
	    initialize(realizationList);
	    statusMessage = new String("Looking for firmware...");
	    interactionSet = constructInteractionSet(interactionList, interactionType);
	}
	catch (DetectorFailedException e) {
	    throw new Error("Detector couldn't even start.");
	}
    }

    public InteractionSet analyze(Host targetHost) throws NoninteractiveException, DetectorFailedException {
	this.targetHost = targetHost;
	
	return interactionSet;
    }

    public void setInteractionSet(InteractionSet interactions) throws DetectorFailedException {
	QuestionList lastQuestion = null;
	Interaction interaction = null;
             
	// Since the interactionSet has changed we also replace
	// that stored in the superclass.
	interactionSet = interactions;
	    
	// Rewinds the set so that iteration starts at the first question even if the caller has
	// already read through it.
	interactionSet.reset();
	    
	try {
	    while (interactionSet.hasMoreInteractions()) {
		interaction = interactionSet.nextInteraction();
		lastQuestion = (QuestionList) interaction;
		
		String[] choices = lastQuestion.getChoices();
		int loop;
				
		// The bound comes from the question's own choices, which this detector built from the 21
		// entries of choiceString.
		for(loop = 0; loop < choices.length; loop = loop +1 ) {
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
	    // A set that runs out while it is being read is reported as a detector failure rather than
	    // passed on as NoSuchElementException.
	    throw new DetectorFailedException("Recieved empty interaction set.");
	}
	catch (NoSuchRealizationException unknown) { 
		throw new DetectorFailedException("Unrecognized realization: "+ lastQuestion.getMessage() + "."); 
	}
    }
}
