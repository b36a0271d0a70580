/*
 * Pairs a language name with a code; toString returns the name, so textual rendering shows it.
 */
package com.sun.cns.basicreg.wizard.util;

public class Language
{
  private String name;
  private String code;

  public Language( String language, String code )
  {
    this.name = language;
    this.code = code;
  }

  public String getLanguage()
  {
    return name;
  }

  public String getCode()
  {
    return code;
  }

  public String toString()
  {
    return name;
  }

}
