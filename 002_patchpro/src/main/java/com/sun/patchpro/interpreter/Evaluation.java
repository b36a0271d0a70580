package com.sun.patchpro.interpreter;

/**
 * Immutable pair of output text and exit code, both fixed when the object is built.
 */
public class Evaluation {

  private String stdout;

  private int exitCode;

  public Evaluation(String stdout, int exitCode) {
    this.exitCode = exitCode;
    this.stdout = stdout;
  }

  public int getExitCode() {
    return exitCode;
  }

  public String getOutput() {
    return stdout;
  }

}
