package com.sun.patchpro.interpreter;

/**
 * Unchecked Error subclass whose only content is its message string.
 */
class InterpretError extends Error {

  public InterpretError(String message){
    super(message);
  }
}
