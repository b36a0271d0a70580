package com.sun.patchpro.interpreter;

/**
 * Unchecked Error subclass holding an int exit code, read through getExitCode.
 */
class ExitCondition extends Error {

  private int code;

  public ExitCondition(int code){
    this.code = code;
  }

  public int getExitCode(){
    return code;
  }
}
