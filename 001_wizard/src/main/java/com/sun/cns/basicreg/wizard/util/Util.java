/*
 * Static helpers that split a comma list into an array and read a classpath resource as text in a
 * named character encoding. The two methods share only the logger and don't call each other.
 */
package com.sun.cns.basicreg.wizard.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.logging.Logger;

public class Util {
  private static Logger LOG = Logger.getLogger(I18N.class.getName());

  public static String[] getCommaSeparatedValues(String commaList)
  {
     if (commaList == null) {
		 return null;
     }

	 
	 // StringTokenizer skips empty tokens, so "a,,b" gives {"a","b"}. A string like ",," yields no
	 // tokens and returns null rather than an empty array.
	 ArrayList valuesList = new ArrayList();
	 StringTokenizer st = new StringTokenizer(commaList, ",");
	 while (st.hasMoreTokens()) {
	   valuesList.add(st.nextToken());
	 }

	 
	 if (valuesList.size() == 0) {
		return null;
	 }
	 
	 
	 return (String[])valuesList.toArray(new String[0]);
  }
  
  
  public static String readEncodedResourceFile(String resourceName, String encodingName) throws FileNotFoundException, IOException
  {
	LOG.info("Reading: " + resourceName + ", encoding: " + encodingName);
	
	// The resource is looked up through the system class loader, not this class's own loader.
	InputStream inputStream = ClassLoader.getSystemClassLoader().getResourceAsStream(resourceName);
	InputStreamReader inputStreamReader = new InputStreamReader(inputStream, encodingName);
	
    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
    
    StringBuffer sb = new StringBuffer();
    String line;
    while ((line = bufferedReader.readLine()) != null) {
      // readLine strips each terminator and "\n" is added back, so CRLF input comes out with plain
      // newlines and a last line without a terminator still ends in one.
      sb.append(line).append("\n");
    }

    return(sb.toString());
  }
}
