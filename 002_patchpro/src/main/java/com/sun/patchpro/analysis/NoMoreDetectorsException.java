package com.sun.patchpro.analysis;

/** Standard error to throw when it is determined that no more Detectors exist to be run.
 *
 */

public class NoMoreDetectorsException 
  extends Exception
{
    /**
     * Signals that no detectors remain to run; carries only a message.
     */
    public NoMoreDetectorsException(String message) { super(message); }  
  
}
