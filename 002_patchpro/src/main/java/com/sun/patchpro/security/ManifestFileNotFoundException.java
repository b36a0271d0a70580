package com.sun.patchpro.security;

/** ********************************************************************************************
* <code>ManifestFileNotFoundException</code> is a class used to indicate that <i>manifest</i>
* in the classes META-INF directory cannot be found within a given jar file.  A <i>manifest</i>
* file is required for a jar file to be signed. 
*
******************************************************************************************** */
public class ManifestFileNotFoundException extends Exception {

  /** ********************************************************************************************
   * Constructs a new <code>ManifestFileNotFoundException</code> with no detail message.
   * 
   ******************************************************************************************** */
  public ManifestFileNotFoundException () {
    // The no-argument form passes "" rather than null, so getMessage returns an empty string
    // instead of null.
    this("");
  }
  
  /** ********************************************************************************************
   * Constructs a new <code>ManifestFileNotFoundException</code> with the specified detail message.
   * 
   * @param detailMessage the detailed description of this exception.
   ******************************************************************************************** */
  public ManifestFileNotFoundException (String detailMessage) {
    super(detailMessage);
  }
}
