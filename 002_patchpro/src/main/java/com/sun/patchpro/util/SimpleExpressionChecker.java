package com.sun.patchpro.util;

import com.sun.patchpro.interpreter.Interpreter;
import com.sun.patchpro.interpreter.ParseException;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads a Patch Pro expression from stdin and validates it.
 *
 */
public class SimpleExpressionChecker {
  /**
   * Reads a Patch Pro expression from stdin and validates it.
   * @param args Command-line arguments (ignored)
   */
  public static void main(String[] args) {
    BufferedReader r = new BufferedReader(new InputStreamReader(System.in));
    String text = "";
    try {
      // Each line is prefixed with a newline, so the text starts with "\n".
      for (String line = r.readLine(); line != null; line = r.readLine()) {
	text = text + "\n" + line;
      }

      try {
	Interpreter.validate(text);

	// Exit status 0 means the expression is valid. Status 1 covers both syntax errors and internal
	// failures, so scripts can test the outcome.
	System.exit(0);
      } catch (ParseException e) {
	System.err.println("Syntax error in expression");
	e.printStackTrace();
	System.exit(1);
      }
    } catch (Exception e) {
      System.err.println("Internal error: " + e.getMessage());
      e.printStackTrace();
      System.exit(1);
    }
  }
}
