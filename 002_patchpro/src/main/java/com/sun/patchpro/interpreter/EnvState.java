/*
 * Mutable state for one run against a host: echo appends text to a buffer, exitCode overwrites the
 * last code, and getOutput returns a String copy of everything echoed so far.
 */
package com.sun.patchpro.interpreter;

import com.sun.patchpro.host.ReadOnlyHost;

class EnvState {

  private StringBuffer stdout;

  private int lastExitCode;

  private ReadOnlyHost host;

  public EnvState(ReadOnlyHost host) {
    this.host = host;
    stdout = new StringBuffer("");
  }

  public ReadOnlyHost getHost() {
    return host;
  }

  public void echo(String text) {
    stdout.append(text);
  }

  public void exitCode(int exitCode) {
    lastExitCode = exitCode;
  }

  public int getExitCode() {
    return lastExitCode;
  }

  public String getOutput() {
    return new String(stdout);
  }

}
