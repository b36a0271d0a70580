package com.sun.patchpro.analysis;

//
// DetectorListener can be implemented to allow an object to monitor
// the progress of a detector. Users should call addListener to
// register, then wait for progress events.
//

public interface DetectorListener {
    
    // Called whenever a detector has made additional progress.
    public void detectorProgress(DetectorEvent event);
    
    // Called when a detector has successfully finished.
    public void detectorDone(DetectorEvent event);  
    
    // Called when a detector encountered some error and could not finish.
    public void detectorFailed(DetectorEvent event);        
}
