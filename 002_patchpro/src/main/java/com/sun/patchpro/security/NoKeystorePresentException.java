package com.sun.patchpro.security;

import com.sun.patchpro.model.PatchProException;

/** ********************************************************************************************
* <code>NoKeystorePresentException</code> is a class used to indicate that patchpro was launched
* without the patchpro.security.kslocation specified. The thrown instance of this exception must 
* be properly handled to allow patchpro to be successfully ran.
*
******************************************************************************************** */
public class NoKeystorePresentException  extends PatchProException {

  /** ********************************************************************************************
   * Constructs a new <code>NoKeystorePresentException</code> with the specified detail message.
   * 
   * @param detailMessage the detailed description of this exception.
   ******************************************************************************************** */
  public NoKeystorePresentException (String detailMessage) {
    // The message is handed unchanged to PatchProException. getValidationUtility passes a message
    // key here rather than display text.
    super(detailMessage);
  }
}
