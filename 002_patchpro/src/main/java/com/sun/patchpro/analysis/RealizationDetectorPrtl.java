package com.sun.patchpro.analysis;

import com.sun.patchpro.host.NoSuchRealizationException;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.util.InvalidVersionException;
import com.sun.patchpro.util.Version;

import java.util.Enumeration;
import java.util.Vector;

/**
   This abstract class is the base for all RealizationDetectors.
*/
abstract public class RealizationDetectorPrtl 
  implements RealizationDetector
{
    /**
     * Filled by initialize, which must run before getRealizations is called.
     */
    protected Vector applicableRealizations; // should be all and only realizations that this detector can assert.
    /**
     * Vector (of Realizations) that will cause the installer to examine the interaction set before presenting to the user.
     */
    protected Vector requiredRealizations;
    protected String statusMessage;
    
    /**
     * Method returns an Enumeration of realizations this detector asserts.
     */
    public Enumeration getRealizations() { return applicableRealizations.elements(); }
  
    

    /**
     * Returns an enumeration of realizations that this detector needs to do it's analysis.
     * Realizations listed as required must already exist on the host before the detector can be successfully run.
     * 
     */
    public Enumeration getRequiredRealizations() throws NoSuchRealizationException 
    {

      // Throws instead of returning an empty enumeration when there are no dependencies, so
      // callers check hasRealizationDependency first.
      if (hasRealizationDependency()) {
          return requiredRealizations.elements(); 
        } else {
            throw new NoSuchRealizationException("This Realization detector has no realization depemndencies.");
        }
      
    }
    
    /**
     * Returns true if this detector needs other realizations to have already been asserted before running .
     *
     *
     */
    public boolean hasRealizationDependency() 
    {
        // Null and empty are treated alike, so detectors without dependencies can leave the vector
        // unset.
        if (requiredRealizations == null) {
            return false;
        } else {
            if (requiredRealizations.isEmpty()) {
                return false;
            } else {
                return true;
            }
        }
       
    }
    
    /**
     * Returns a string to be displayed to tell user how the detector is proceeding.
     */
    public String getMessage() { return statusMessage; }
    
    protected PatchProLog log = PatchProLog.getInstance();

    /**
     * Creates the list of applicable realizations for this analyzer.
     *
     * Implementors of this interface should use Realization.isValidRealizationString to test argument to
     * this constructor.
     */
    protected void initialize(String rclass, String[] versionArray) throws DetectorFailedException
    {
        // All entries share one class name and differ only by version, so rclass "X" with {"1.0",
        // "2.0"} gives two realizations. Each call replaces the list, and a null array yields an
        // empty list.
        applicableRealizations = new Vector();
        if (versionArray != null) {
            for (int i = 0; i < versionArray.length; i++) {
                Realization r = constructRealization(rclass, versionArray[i]);
                applicableRealizations.addElement(r);
            }
        }
    }

    /**
     * Builds a realization object from a realization class name and a version string.
     *
     * @param rclass the realization class name
     * @param realizationVersion the version of the realization
     * @exception DetectorFailedException when the realization or version is invalid.
     */
    private Realization constructRealization(String rclass, String realizationVersion) throws DetectorFailedException
    {
        
        Realization result = null;
        
        try {
            // Class and version arrive separately here, so no hyphen parsing is needed.
            result = new Realization(rclass, new Version(realizationVersion));
        }
        catch (NoSuchRealizationException nsre)
        {
            throw new DetectorFailedException(nsre.getMessage());
        }
        catch (InvalidVersionException ive)
        {
            throw new DetectorFailedException(ive.getMessage());
        }
   
        return result;
    }
    
  
}
