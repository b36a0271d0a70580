package com.sun.patchpro.analysis;

/** Standard error when user interaction is not available for detectors
 * that require interaction.
 *
 */

public class NoninteractiveException 
  extends Exception
{
    
    /**
     * Carries only a message; no cause is chained.
     */
    public NoninteractiveException(String message) { super(message); }
  
}
