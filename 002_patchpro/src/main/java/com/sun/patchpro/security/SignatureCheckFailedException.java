package com.sun.patchpro.security;

/** ********************************************************************************************
* <code>SignatureCheckFailedException</code> is a class used to indicate that the jar file
* was found to be tampered with when validating the file. This exception should be caught and handled
* properly when thrown as patchpro is unable to trust this jar file as is, and should
* abort any attempts to access this jar file.
*
******************************************************************************************** */

public class SignatureCheckFailedException extends Exception {

  /** ********************************************************************************************
   * Constructs a new <code>SignatureCheckFailedException</code> with no detailed message.
   * 
   ******************************************************************************************** */
  public SignatureCheckFailedException () {
    // The no-argument form passes "" rather than null. validateJarFile always throws this form
    // when reading an entry raises SecurityException, so its message is empty there.
    this("");
  }
  
  /** ********************************************************************************************
   * Constructs a new <code>SignatureCheckFailedException</code> with the specified detailed message.
   * 
   * @param detailMessage the detailed description of this exception.
   ******************************************************************************************** */
  public SignatureCheckFailedException (String detailMessage) {
    super(detailMessage);
  }
    
}
