package com.sun.patchpro.analysis;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.NoSuchRealizationException;
import com.sun.patchpro.util.InteractionSet;

import java.util.Enumeration;

/** An InteractiveDetector is responsible for determining whether particular save sets are applicable to the host.
  * It generates questions that the Installer presents to the user, and from the responses determines whether those save sets apply.
  * (We will probably use this service simply because we cannot  determine
  * whether a patch applies by automatic methods. If we could figure out how to determine that 
  * automatically, then we would not need the InteractiveDetectors at all!)  
  *
  * InteractiveDetectors operate as follows:
  * The constructor - we need a separate object instance per detector per host.
  *
  * initialize - the detector needs to read parameters from a file, or other initialization before it can start analysis.
  *    this method needs to be externally controllable - we don't want to initialize every possible InteractiveDetector
  *    at once!
  *
  *    In order to create an InterativeDetector instances that represents a particular realization
  *    usually one will derive the instance from InteractiveDetectorPrtl by calling
  *    'initialize' with a set of strings which point to particular realizations. These will
  *    appear in the applicatbleRealizations vector upon initialization.
  *
  *    Example of a realization: "Tape.SunDDS3-1.0" maps to application of
  *    patches associated with Tape.SunDDS3-1.0.
  *    
  *
  * analyze - this method needs to construct the questions to ask and send
  *    them to the Installer.
  *
  * setInteractionSet - each detector must be careful to handle the order of the questions consistently, so 
  *    that the answers can be examined properly. The setINteractionSet method makes certain assertions, or variable settings,
  *    appropriate to r the answers given by the user. For example, if the answer to a certain question indicates that a 
  *    particular save set applies, then set that save set's "applies" flag to true.
  *
  */
public interface InteractiveDetector
{
    
    /**
       Fetches a set of interactions for a particular host.
       
       @param host a reference to the host object to consult to build set.
       @return an interaction set.
       @exception NoninteractiveException if interaction fails.
       @exception DetectorFailedException if insufficient information can be gained.
    */
    public InteractionSet analyze(Host host) throws NoninteractiveException, DetectorFailedException;

    /**
     * Returns the interactions accumulated by the detector.
     *
     *
     */
    public InteractionSet getInteractionSet();

    /**
       Notifies this object of results from user.
       When an interaction is analyzed,
       make modifications to the save set accordingly based on the answers.

       @param interactionSet contains new set of ianswers from user.
       @exception DetectorFailed exception when the detector fails for some reason.
     */
    public void setInteractionSet(InteractionSet interactionSet) throws DetectorFailedException;

    /**
     * Returns an Enumeration of realizations this detector examines.
     *
     * Implementors of this interface should use Realization.isValidRealizationString to test argument to
     * constructor.
     */
    public Enumeration getRealizations();

    /**
     * Returns an enumeration of realizations that this detector needs to do it's analysis.
     * Realizations listed as required must already exist on the host before the detector can be successfully run.
     * 
     */
    public Enumeration getRequiredRealizations() throws NoSuchRealizationException;
    
    /**
     * Returns true if this detector needs other realizations to have already been asserted before running .
     *
     *
     */
    public boolean hasRealizationDependency();
  
    /**
     * Returns a string to be displayed to tell user how the detector is proceeding.
     */
    public String getMessage();
  
}
