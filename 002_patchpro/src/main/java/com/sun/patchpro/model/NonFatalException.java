package com.sun.patchpro.model;

import java.io.Serializable;

/**
 * Encapsulates an Exception that should not be fatal but would be considered
 * an error.  For example; a user stops the download of patches after the
 * first download completes but there are 5 patches user chooses.  If user
 * had chosen to continues downloading the patches there should be 5 
 * THINGS corresponding to the 5 patches but only 1 thing is present.
 */
public class NonFatalException extends PatchProException
                               implements Serializable{
  
  /**
   * The detail and cause forms build the exception without message and remedy keys. The keyed
   * forms take the same arguments as the other PatchPro exceptions.
   */
  public NonFatalException(String detailMessage){
    super(detailMessage);
	}

	public NonFatalException(String message, String remedy, String detail, int val) {
		super(message, remedy, detail, val);
	}

  public NonFatalException(Throwable cause){
    super(cause);
  }

  public NonFatalException(String detailMessage, Throwable cause){
    super(detailMessage, cause);
  }

	public NonFatalException(String message, String remedy, String detail, int val, Throwable cause) {
		super(message, remedy, detail, val, cause);
	}
}
