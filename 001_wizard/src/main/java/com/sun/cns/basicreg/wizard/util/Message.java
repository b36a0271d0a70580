/*
 * An unchangeable pair mapping a server code to a message code, with no behaviour beyond its
 * getters.
 */
package com.sun.cns.basicreg.wizard.util;

/**
 * One entry of wizards/message.xml: the code the server reports (name) and the message code the
 * wizard shows for it.
 */
public class Message
{
  private String name;
  private String code;

  public Message( String name, String code )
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
}
