/*
 * A named state with a code; only its name is shown, through toString.
 */
package com.sun.cns.basicreg.wizard.util;

public class State
{
  private String name;
  private String code;

  public State( String name, String code )
  {
    this.name = name;
    this.code = code;
  }

  /**
   * Returns the name, as a combobox shows it.
   */
  public String toString()
  {
    return name;
  }
}
