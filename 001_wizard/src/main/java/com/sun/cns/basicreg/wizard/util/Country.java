/*
 * A named country with its code and an ordered list of its states, built up by addState.
 */
package com.sun.cns.basicreg.wizard.util;

import java.util.ArrayList;
import java.util.List;

public class Country
{
  private String name;
  private String code;
  /**
   * getStates returns this list itself, so changes made through it change the country.
   */
  private ArrayList states = new ArrayList();

  public Country( String name, String code )
  {
    this.name = name;
    this.code = code;
  }

  public String getName()
  {
    return name;
  }

  public String getCode()
  {
    return code;
  }

  public void addState( State state )
  {
    states.add(state);
  }

  public List getStates()
  {
    return states;
  }

  /**
   * Returns the name, as a combobox shows it.
   */
  public String toString()
  {
    return name;
  }
}
