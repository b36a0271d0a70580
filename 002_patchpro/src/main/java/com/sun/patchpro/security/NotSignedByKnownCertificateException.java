package com.sun.patchpro.security;

/** ********************************************************************************************
* <code>NotSignedByKnownCertificateException</code> is a class used to indicate that the given
* jar file was signed with an unknown certificate. This exception should be caught and handled
* properly when thrown as patchpro is unable to trust the signature on the given jar file, and
* must abort any attempts to access this jar file.
*
******************************************************************************************** */

public class NotSignedByKnownCertificateException extends Exception {

  /** ********************************************************************************************
   * Constructs a new <code>NotSignedByKnownCertificateException</code> with no detail message.
   * 
   ******************************************************************************************** */
  public NotSignedByKnownCertificateException () {
    // The no-argument form passes "" rather than null. validateJarFile uses the other form, with
    // the entry name followed by the known certificate's subject DN.
    this("");
  }
  
  /** ********************************************************************************************
   * Constructs a new <code>NotSignedByKnownCertificateException</code> with the specified detailed
   * message.
   * 
   * @param detailMessage the detailed description of this exception.
   ******************************************************************************************** */
  public NotSignedByKnownCertificateException (String detailMessage) {
    super(detailMessage);
  }
}
