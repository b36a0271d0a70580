package com.sun.patchpro.analysis;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.util.Percentage;

//
// BaseDataDetector is a runnable detector that reports its progress
// to registered listeners.
//

public interface BaseDataDetector extends Runnable {
    
    // Return a percentage representing how much of the task we have
    // completed.
    public Percentage percentComplete();
    
    // Returns the status message for this detector.
    public String getMessage();
    
    // Sets a new target host for the detectors to work with.
    public void setHost(Host targetHost);
    
    // Allows a listener to monitor the progress of the detector.
    public void addListener(DetectorListener listener);
    
    // Removes a listener.
    public void removeListener(DetectorListener listener);
}
