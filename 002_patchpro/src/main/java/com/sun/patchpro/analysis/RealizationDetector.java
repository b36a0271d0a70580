package com.sun.patchpro.analysis;

import com.sun.patchpro.host.NoSuchRealizationException;
import com.sun.patchpro.host.RestrictedHost;

import java.util.Enumeration;

/**
 * A RealizationDetector is a system component that can analyze
 * a Host object and assert SystemRealizations that it supports.
 */
public abstract interface RealizationDetector 
{
    
    /**
     * @param host a reference to a RestrictedHost instance where the SystemRealizations are to be determined.
     */
  public abstract void analyze(RestrictedHost host) throws DetectorFailedException;

    /**
     * Indicates if the detector requires other realizations from the host at time of analysis.
     *
     */
    public boolean hasRealizationDependency();

    /**
     * Describes the complete list of OSRealizaions represented by this detector.
     * Realizations are represented as VersionedClass, e.g. "WGS.SUNWss2-1.0-n", where n = 1...number of total realizations
     * across products asserted by this detector.
     */
    public Enumeration getRealizations();

    /**
     * Returns a string to show how the detection is proceeding.
     */
    public String getMessage();

    /**
     * Used by the RealizationDetectorMgr to 
     * find out what other realizations this depends on.
     * The realization depencdency graph must be acyclic.
     * An exception is thrown if a detector says it needs certain realizations,
     * and the caller had none registered. 
     */
    public Enumeration getRequiredRealizations() throws NoSuchRealizationException;

    
}
