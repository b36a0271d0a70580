package com.sun.patchpro.interpreter;

import com.sun.patchpro.host.ReadOnlyHost;

import java.util.StringTokenizer;

public class HostSpecificInterpreter {

  private ReadOnlyHost host;

  public HostSpecificInterpreter(ReadOnlyHost host) {
    this.host = host;
  }

  public ReadOnlyHost getHost() {
    return host;
  }

  /**
   * Make sure a script parses, no matter what host it runs on.
   * 
   * @param script
   * @throws ParseException if the code does not parse correctly.
   */
  public void validate(String script) throws ParseException {
    // Static check; the host held by this object plays no part.
    Interpreter.validate(script);
  }

  /**
   * Interpret a script against this host and split its output into words.
   * 
   * @param script
   * @return the space-separated words of the script's output.
   * @throws ParseError if there is an error.
   */
  public String[] getPatchList(String script) throws ParseError {

    // Runs the full script against the host on every call.
    String patchList = Interpreter.interpret(script, host).getOutput();

    // split the output on spaces
    StringTokenizer tokens = new StringTokenizer(patchList, " ");
    // Only the space character splits words. Runs of spaces give no empty entries, and tabs or
    // newlines stay inside words. For example, "P1  P2\n" yields {"P1", "P2\n"}, and empty output
    // yields a zero-length array.
    String[] toReturn = new String[tokens.countTokens()];
    for (int i = 0; i < toReturn.length; i++) {
      toReturn[i] = tokens.nextToken();
    }
    return toReturn;
  }

  /**
   * Interpret a script against this host and return its exit code.
   * 
   * @param script
   * @return the script's exit code.
   * @throws ParseError if there is an error.
   */
  public int getExitCode(String script) throws ParseError {

    // Interprets the script again, so calling this after getPatchList runs it twice.
    return Interpreter.interpret(script, host).getExitCode();
  }
}
