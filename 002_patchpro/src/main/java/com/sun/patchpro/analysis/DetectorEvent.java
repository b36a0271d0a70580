package com.sun.patchpro.analysis;

import java.util.EventObject;

//
// DetectorEvent is used to communicate detector progress
// to DetectorListeners. It carries the detector that raised
// the event and an optional message.
//

public class DetectorEvent extends EventObject {
    
    /**
     * Defaults to empty so that the detector-only constructor never leaves getMessage() returning
     * null.
     */
    String message = "";
    
    public DetectorEvent(BaseDataDetector detector) {
	super(detector);
    }
    
    public DetectorEvent(BaseDataDetector detector, String message) {
	super(detector);
	this.message = message;
    }
    
    public String getMessage() {
	return message;
    }
}
