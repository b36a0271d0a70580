package com.sun.patchpro.model;

/**
 * Thrown to indicate that a requested service is not available
 */
public class NoSuchAssociateException extends PatchProException{
  /**
   * Creates a new <tt>NoSuchAssociateException</tt>.
   */
  public NoSuchAssociateException(String msg) {
    // For example, "print" becomes "print: no such associate", and null becomes "null: no such
    // associate".
    super(msg + ": no such associate");
  }
}
