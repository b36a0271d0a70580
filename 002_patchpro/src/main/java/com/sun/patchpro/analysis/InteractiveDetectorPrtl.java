package com.sun.patchpro.analysis;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.NoSuchRealizationException;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.host.UnknownRealizationException;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.util.Interaction;
import com.sun.patchpro.util.InteractionSet;
import com.sun.patchpro.util.InvalidVersionException;
import com.sun.patchpro.util.QuestionTrueFalse;
import com.sun.patchpro.util.Version;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
   This class is the base for all InteractiveDetectors.
   The constructors for such a detector must follow this pattern, ideally :

   1) a constructor that takes an array of strings,
      which have this form: ProductName-ProductVersion
      It will be expected that PatchPro keeps a list of patches based on a valid starting
      product and version.

   Usually, the constructor should the steps outline in this 'template'
   a) a statement that calls an initialize method that constructs 
      the 'applicableRealizations' vector.
   b) assignment of a valid string of the 'statusMessage' variable which will be displayed on porogress monitor as the
      detector runs.
   c) the constructor then builds a list of interesting or needed questions.
   d) it will then build an 'interactionSet' based on that list
   e) and make the set looks as it should...such as setting recommended default, or 
   turning off a particular question if it can be answered by the 'assertDescription()' method.
   f) a method should be used to set the 'interactionType' that the detector uses.
   g) in the case where the interaction is install-time interaction, then 
        it would be smart to have the constructor ask for a particular list of 
        realizations as reqd input. :  public Detector(String reqdRealizations[]) 
   
   This consistent pattern will allow other classes with references to this
   detector to use the get method for querying what it can do, or how many questions it has.

*/
public abstract class InteractiveDetectorPrtl 
  implements InteractiveDetector
{
    
    /**
     * Method returns a string identifying the realization asserted by this detector.
     */
    public Enumeration getRealizations() { return applicableRealizations.elements(); }
  
    /**
     * Built by subclass constructors and replaced by setInteractionSet; it stays null until one of
     * them runs.
     */
    protected InteractionSet interactionSet; 
    protected Vector applicableRealizations; // should be all and only realizations that this detector can assert.

    /**
     * Vector (of Realizations) that will cause the installer to examine the interaction set before presenting to the user.
     */
    protected Vector requiredRealizations;

    
    /**
     * Returns the field itself, so callers get the same set the detector later reads answers from.
     */
    public InteractionSet getInteractionSet() { return interactionSet; }

    /**
     * Returns an enumeration of realizations that this detector needs to do it's analysis.
     * Realizations listed as required must already exist on the host before the detector can be successfully run.
     * 
     */
    public Enumeration getRequiredRealizations() throws NoSuchRealizationException 
    {

      // Callers should check hasRealizationDependency first, because a null or empty list throws
      // here instead of giving an empty enumeration.
      if (hasRealizationDependency()) {
          return requiredRealizations.elements(); 
        } else {
            throw new NoSuchRealizationException("This Realization detector has no realization dependencies.");
        }
      
    }
    
    /**
     * Returns true if this detector needs other realizations to have already been asserted before running .
     *
     *
     */
    public boolean hasRealizationDependency() 
    {
        // Null and empty both mean no dependency, so subclasses without dependencies may leave the
        // field unset.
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
    
    protected String statusMessage;
    
    /**
     * Returns a string to be displayed to tell user how the detector is proceeding.
     */
    public String getMessage() { return statusMessage; }
    
    protected PatchProLog log = PatchProLog.getInstance();

    /**
     * Creates the list of applicable realizations for this analyzer, based on an array of
     * strings
     * each of which follows this format:
     *   RealizationName-Version
     *
     * The realizations will be used to perform the 'assertion' after a question is
     * answered.
     */
    protected void initialize(String[] applicableRealizationArgs) throws DetectorFailedException
    {
        // Each call replaces the previous list rather than appending to it. A null array leaves an
        // empty list, so getRealizations still works.
        applicableRealizations = new Vector();
        if (applicableRealizationArgs != null) { // then for each one in array, construct a realization
            for (int i = 0; i < applicableRealizationArgs.length; i++) {
                // One malformed entry aborts the whole call with DetectorFailedException, and
                // entries added before it stay in the new vector.
                Realization r = constructRealization(applicableRealizationArgs[i]);
                applicableRealizations.addElement(r);
            }
        }
    }

    /**
     * Takes a string and expecting to find a form like: <br>
     * realization_name + separator + version <br>
     * builds a realization object , respecting the RealizationFactory identifications.
     *
     * @param realizationString has tokens seperated with a hyphen
     * @exception DetectorFailedException when the realization or version is invalid, or a token is missing.
     */
    private Realization constructRealization(String realizationString) throws DetectorFailedException
    {
        
        Realization result = null;
        
        // The string is split on every hyphen, but only the first two tokens are used.
        // "Tape.SunDDS3-1.0" gives name "Tape.SunDDS3" and version "1.0", and any third token is
        // ignored.
        StringTokenizer st = new StringTokenizer(realizationString, "-");
        try {
            result = new Realization(st.nextToken(), new Version(st.nextToken()));
        }
        catch (NoSuchRealizationException nsre)
        {
            throw new DetectorFailedException(nsre.getMessage());
        }
        catch (InvalidVersionException ive)
        {
            throw new DetectorFailedException(ive.getMessage());
        }
        catch(NoSuchElementException nsee)
        {
            // A string with no hyphen runs out of tokens when the version is read, and that
            // failure surfaces here.
            throw new DetectorFailedException(nsee.getMessage());
        }
        return result;
    }
    
    /**
     * Creates a basic and consistent interaction set from a set of Interaction instances, specified as the parameter.
     *
     */
    protected InteractionSet constructInteractionSet(Interaction[] questionArray, int interactionType)
    {
        // Interactions keep the array order, and setInteractionSet implementations read the
        // answers back in that same order.
        InteractionSet result = new InteractionSet(interactionType);
        for (int i=0; i < questionArray.length; i++) {
            result.addInteraction(questionArray[i]);
        }
        return result;
    }

    /**
     * Code that 'prechecks' the interaction set passed in to detector, to set questions accordingly.
     * Some questions are such that if the user installed a particular realization, then think about
     * the question... if so, then set the default advice to 'yes' instead of 'no'!
     * Given a Host object, there is always a way to determine based on a user readable name of a realization
     * (also called a Class Of Service - COS) if it is 'ON'. 
     * This method will pre-verify each of the realizations nominated by realizationList parameter.
     * 
     * @returns the interactionSet with default answer possibly modified.
     */
    protected InteractionSet precheckInteractionSet(Host aHost, InteractionSet is, String[] realizationList)
    {
        try {
            // Rewinds the set so that reading starts from the first interaction.
            is.reset();
            QuestionTrueFalse qtf;
            Interaction i = is.nextInteraction();
            if (i == null) {
                log.println(this,3,"The interactionSet is empty.");
            }
            is.reset();
            int index = 0;
            
            // Each realization name consumes one interaction, and the cast requires each of those
            // to be a QuestionTrueFalse.
            for (int rli=0; rli < realizationList.length; rli++) {
                qtf = (QuestionTrueFalse) is.nextInteraction();
                
               
                // The default answer becomes true exactly when the host already has the
                // realization.
                qtf.setAnswer(aHost.hasRealization(new Realization(realizationList[rli]))); 
               
            }
            
        } catch (NoSuchRealizationException nsre) {
            // Any of these failures ends the precheck early. Answers already set are kept, and the
            // set is still returned.
            log.println(this,4,"No such realization.");
            
        } catch (UnknownRealizationException ure) {
            log.println(this,4,"Unknown realization.");
            
        } catch (NoSuchElementException nse) {
            log.println(this,4,"No such interaction.");
        }
        return is;
    }


  
}
