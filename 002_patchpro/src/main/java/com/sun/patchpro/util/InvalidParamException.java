/*
 * Exception for a parameter with an invalid value that carries a message key, optional
 * substitution parameters and a fallback text. getLocalizedMessage looks these up in a catalog for
 * the default locale and passes the parameters only when there are any.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProException;

import java.util.Locale;

/**
 * Exception is thrown by host files that encounter a parameter
 * that has an invalid value.
 */
public class InvalidParamException extends PatchProException {
  
  private String message;
	private String backupMessage;
	private String[] params;
  private LocalizedMessages msgcat = new LocalizedMessages(Locale.getDefault());
  private Locale locale;
	
  public InvalidParamException() {
    this(null, null, null);
  }
  
  public InvalidParamException(String message, String backupMessage) {
    this( message, null, backupMessage );
  }

  public InvalidParamException(String message, String [] params, String backupMessage)
  {
    super(message, backupMessage,null,3);
    this.message = message;
    // A null params becomes an empty array, so getLocalizedMessage can always read its length.
    if (params == null) {
      this.params = new String[0];
    } else {
      this.params = params;
    }
    this.backupMessage = backupMessage;
  }
	
  public String getMessage() {
    return message;
  }
  
  public void setMessage( String message ) {
    this.message = message;
  }
  
  public String[] getParams() {
    return params;
  }
  
  public void setParams( String[] params ) {
    this.params = params;
  }
  
  public String getBackupMessage() {
    return backupMessage;
  }
  
  public void setBackupMessage( String backupMessage ) {
    this.backupMessage = backupMessage;
  }

  public String getLocalizedMessage()
  {
    // An empty array selects the catalog lookup without substitution values; otherwise the
    // parameters are passed for substitution.
    return (params.length == 0) ? msgcat.getMessage(message, backupMessage) : msgcat.getMessage(message, params, backupMessage);
  }
}
