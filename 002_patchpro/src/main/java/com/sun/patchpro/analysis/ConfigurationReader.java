package com.sun.patchpro.analysis;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.NoSuchRealizationException;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.log.PatchProLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Loads a saved selection file into a host. Leading comment and blank lines are skipped, and every
 * later non-blank line is parsed as one realization string.
 */
public class ConfigurationReader {
private File configFile;
private PatchProLog log = PatchProLog.getInstance();

	public ConfigurationReader(String filename){
		configFile = new File(filename );
	}	
	
	public void readConfig(Host emulatedHost)
	{
		// A missing or unreadable file is ignored and the host is left unchanged.
		if(configFile.exists() && configFile.canRead() )
		{
			try
			{
				String strLine;
    			BufferedReader fileReader = new BufferedReader(new FileReader(configFile));

    			boolean validVersion = false;
    			//Get the version, check that it is correct
    			//Read File Line By Line or until end of file
    			strLine = fileReader.readLine();
    			// The header loop stops at the first line that neither starts with '#' nor is
    			// blank. That line is kept as the first realization. A header line needs both
    			// "VERSION" and "1.0" in it; if none has them, nothing is added.
    			while ( ( strLine != null) && ((strLine.indexOf("#") == 0)||(strLine.trim().length()==0) )){
    				if( (strLine.indexOf("VERSION") != -1) && (strLine.indexOf("1.0") != -1)  ) {
    					validVersion=true;
    				}
    				strLine = fileReader.readLine();
      			}
    			
    			//Now have the version is correct, and have the first realization
    			//Read File Line By Line
				while ( (strLine != null ) && (validVersion == true)) { 
      				if (strLine.trim().length() != 0){ //Some lines may be empty
      					Realization setRealization = new Realization(strLine);
      					emulatedHost.addRealization(setRealization,true);
      				}
      				strLine = fileReader.readLine();
    			}
			}
			catch (FileNotFoundException e){
	        	log.println(this, 4, "File not found.");
	        }
			catch (IOException e){
	        	log.println(this, 4, "Reading file exception.");
	        }
			catch (NoSuchRealizationException e){
	        	// A bad line ends the read, but realizations added before it stay on the host.
	        	log.println(this, 4, "Not a valid Realization.");
	        }
		}
	}
}
