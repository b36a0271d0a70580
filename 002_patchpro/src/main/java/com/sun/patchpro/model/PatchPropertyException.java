/*
 * Runtime exception for property failures. Its message is built again on every call from the
 * default locale's catalog, filling the key's arguments in and falling back to the English text
 * kept as the detail message.
 */
package com.sun.patchpro.model;

import com.sun.patchpro.util.LocalizedMessages;

import java.util.Locale;

/**
 * Signals that a PatchPro property could not be read, written or found.
 * Its message is the catalog text of the key with the arguments filled in,
 * or the English text given.
 */
public class PatchPropertyException extends PatchProRuntimeException {
  /**
   * Shadows the superclass field of the same name. That field stays null here because the text
   * constructor is the one used.
   */
  private String messageKey;
  private String[] args;

  public PatchPropertyException(String messageKey, String[] args, String englishText) {
    super(englishText);
    this.messageKey = messageKey;
    this.args = args;
  }

  public String getMessage() {
    // A new LocalizedMessages is made per call, so a change of default locale shows on the next
    // call. super.getMessage() is the English text.
    return new LocalizedMessages(Locale.getDefault()).getMessage(messageKey, args,
                                                                 super.getMessage());
  }

  public String getLocalizedMessage() {
    return getMessage();
  }
}
