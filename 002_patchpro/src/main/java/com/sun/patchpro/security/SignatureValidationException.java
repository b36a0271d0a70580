package com.sun.patchpro.security;

import com.sun.patchpro.model.PatchProRuntimeException;

/** ********************************************************************************************
* <code>SignatureValidationException</code> is a class used to indicate that the specified certificate
* cannot be found in the keystore or is not in X.509 format, or that the 
* specified JAR file cannot be read or validated. This exception should be caught 
* and handled properly when thrown as any PatchPro client should be unable to continue, 
* and should quit any attempts to access this jar file.
*
******************************************************************************************** */
public class SignatureValidationException extends PatchProRuntimeException {

  /** ********************************************************************************************
   * Constructs a new <code>SignatureValidationException</code> with the specified detailed message.
   * 
   * @param detailMessage the detailed description of this exception.
   ******************************************************************************************** */
  public SignatureValidationException (String detailMessage) {
    // Thrown by the SignatureValidationUtil constructor when the alias is missing or not X.509.
    // validateJarFile throws it for an unreadable path and carries an IOException's message here.
    super(detailMessage);
  }
}
