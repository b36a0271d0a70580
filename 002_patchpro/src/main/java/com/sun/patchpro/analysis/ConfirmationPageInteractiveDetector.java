/*
 * Builds a confirmation page listing the hardware realizations already recorded on a host and, if
 * the user answers yes, saves their strings to a file. analyze() must run first: it stores the
 * host in currentHost and builds a page of header text, one line per realization string and a
 * closing true/false question. setInteractionSet() then reads the answer from the last interaction
 * and writes the host's realizations under a "#VERSION 1.0" header, one per line, which is the
 * format ConfigurationReader.readConfig accepts.
 */
package com.sun.patchpro.analysis;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.Interaction;
import com.sun.patchpro.util.InteractionSet;
import com.sun.patchpro.util.LocalizedMessages;
import com.sun.patchpro.util.QuestionTrueFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

public class ConfirmationPageInteractiveDetector extends InteractiveDetectorPrtl
{

private int interactionType = 0; 

private String[] listOfRealizations = null;
    
private PatchProProperties properties;

private LocalizedMessages msgcat;

private PatchProLog log;

int interactionSize;

/**
 * Header line of the save file; ConfigurationReader only reads realizations after a leading
 * comment line that contains both "VERSION" and "1.0".
 */
private String comment = "#VERSION 1.0\n";
/**
 * Set by analyze() and read by setInteractionSet(), so setInteractionSet() needs analyze() to have
 * been called first on this detector.
 */
private Host currentHost = null;
    
    public ConfirmationPageInteractiveDetector()
    {
        try
        {
        	log = PatchProLog.getInstance(); 
           
            // listOfRealizations is still null here, so this detector passes initialize no
            // realization names of its own.
            initialize(listOfRealizations);

            properties = PatchProProperties.getInstance();
            msgcat = new LocalizedMessages(properties.getLocale());
            statusMessage = msgcat.getMessage(
            	"CliConfirmationPageStatusMessage", 
            	"The following is the hardware that you selected for this system. If there are errors, reissue 'pprosetup -H' and select hardware."
			);
        }
        catch (Exception e)
        {
            throw new Error("The Confirmation Detector couldn't even start.:" + e.getMessage());
        }
    }

    
    //
    // Unlike for other detectors, analyze() lists the realization strings
    // of the host and asks whether to save them; setInteractionSet()
    // writes them to the save path if the user agreed.
    //
    public InteractionSet analyze(Host targetHost) throws NoninteractiveException, DetectorFailedException
    {
        Vector realizationList = new Vector();
        Enumeration realizations = targetHost.getRealizations();
        currentHost = targetHost;
    
    
        while (realizations.hasMoreElements())
		{
			realizationList.addElement(((Realization) realizations.nextElement()).getRealizationString());
		}
		
		int index = 0;
		// Room for two leading lines, one line per realization, a blank line and the question; for
		// example three realizations give an array of 7, filled at indexes 0 to 6.
		Interaction[] interactionList = new Interaction[realizationList.size() + 4];
		while (index < realizationList.size() + 2)
     	{
     		if (index == 0)
     		{
     			if (realizationList.size() > 0)
     			{
					interactionList[index] = new Interaction(msgcat.getMessage("reselect.list","List of products that were manually selected."));
     			}
     			else
     			{
					interactionList[index] = new Interaction(msgcat.getMessage("noselection.list","No products were manually selected."));
     			}
     		}
     		else if (index == 1)
     		{
     			interactionList[index] = new Interaction(" ");
     		}
     		else
     		{
     			// Each realization string is used as a localized message key and indented by two
     			// spaces; index - 2 maps page lines from 2 onward back to realizationList from 0.
     			interactionList[index] = new Interaction("  " +msgcat.getMessage((String)realizationList.elementAt(index -2 ),""));
     		}
     		index++;
     			
     	}		
		interactionList[index++] = new Interaction(" ");
		// The yes/no question must stay last, because setInteractionSet reads only the final
		// interaction and casts it to QuestionTrueFalse.
		interactionList[index] = new QuestionTrueFalse(msgcat.getMessage("save.state","Save selections?"));
		interactionSet = constructInteractionSet(interactionList, interactionType);
		
		return interactionSet;
    }
    public void setInteractionSet(InteractionSet interactions) throws DetectorFailedException
    {
    	FileOutputStream fos= null;
    	PrintStream ps = null;
    	Interaction interaction = null;
    	String saveLoc = properties.getProperty("patchpro.hdw.save.path");
    	File tmpFile = null;
    	File workFile = new File(saveLoc);
    	Long timet = new Long(System.currentTimeMillis());
        // Writes to a sibling temporary name first, then renames it onto the save path once
        // complete; for example save path /a/hw and millis 1000 give /a/hw1000.
        tmpFile = new File(saveLoc+timet.toString());

        interactionSet = interactions;
        
        interactionSet.reset();


        // Walks to the end so that interaction holds the last entry, which is the save question
        // built by analyze().
        while(interactionSet.hasMoreInteractions()) 
        {   	
            interaction = interactionSet.nextInteraction();
        }
    	try
    	{
        	QuestionTrueFalse isSave = (QuestionTrueFalse) interaction;
        	// The lines written come from the host stored by analyze(), not from the interaction
        	// set.
        	Enumeration   realizations = currentHost.getRealizations();
            
        	if(isSave.getAnswer())
        	{
        		System.out.println("The selections are saved");
        		
        		if(tmpFile!=null)
		    	{
					fos =  new FileOutputStream(tmpFile);
					ps = new PrintStream(fos);
					ps.print(comment);
        		/*
        		 * save 
        		 */
        			while (realizations.hasMoreElements()) 
					{     
        				Realization out = null;
        				String realstr = null;
        				out = (Realization)realizations.nextElement();
        				realstr = out.getRealizationString();
        				ps.print(realstr+"\n");
        			}
        			ps.close();
        			tmpFile.renameTo(workFile );
		    	}
        	}
        	else
        	{
        		System.out.println("The selections are not saved");
        	}
        	
    	}          
    	catch (NoSuchElementException nse) 
    	{ 

    	}
    	catch (Exception unknown) 
    	{ 
	   	  	// Other failures, such as a cast error when the last interaction is not a
	   	  	// QuestionTrueFalse, become DetectorFailedException; a NoSuchElementException is
	   	  	// caught above and ignored.
	   	  	throw new DetectorFailedException("Encountered unknown exception: " +unknown.getMessage());
    	}
    }
}
