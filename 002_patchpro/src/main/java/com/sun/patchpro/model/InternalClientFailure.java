package com.sun.patchpro.model;

/**
 * Signals an exceptional ClientFailure
 */
public class InternalClientFailure extends Exception {
  /**
   * Create an exception carrying the specified <tt>message</tt> string.
   * @param message The message to be carried by the exception
   */
   public InternalClientFailure(String message){
     // A checked exception, so throwing methods must declare it.
     super(message);
   }
}
