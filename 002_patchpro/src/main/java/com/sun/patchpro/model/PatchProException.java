/*
 * A checked exception in two shapes: a plain detail message, or a keyed form that holds an id,
 * message and remedy catalog keys, and an exit code. The keyed form also uses the id as its detail
 * message, so getMessage() returns the id. Localized texts are resolved through lookup() at call
 * time, and equals/hashCode compare by value.
 */
package com.sun.patchpro.model;

import com.sun.patchpro.util.LocalizedMessages;

import java.util.Locale;

/**
 * The checked exception of PatchPro. The keyed forms carry an id, the keys of
 * the message and the remedy in the PatchProMessages catalog and an exit code;
 * the other forms carry a plain detail message.
 */
public class PatchProException extends Exception {
  private String id;
  private String messageKey;
  private String remedyKey;
  private int exitCode;

  public PatchProException(String detail) {
    super(detail);
  }

  public PatchProException(Throwable cause) {
    super(cause);
  }

  public PatchProException(String detail, Throwable cause) {
    super(detail, cause);
  }

  public PatchProException(String id, String messageKey, String remedyKey, int exitCode) {
    this(id, messageKey, remedyKey, exitCode, null);
  }

  public PatchProException(String id, String messageKey, String remedyKey, int exitCode,
                           Throwable cause) {
    // The id becomes the detail message. When the catalog lacks the message key,
    // getLocalizedMessage() therefore returns the id.
    super(id, cause);
    this.id = id;
    this.messageKey = messageKey;
    this.remedyKey = remedyKey;
    this.exitCode = exitCode;
  }

  /**
   * The catalog text of the message key; the detail message when there is no
   * key or the catalog lacks it.
   */
  public String getLocalizedMessage() {
    // Throwable.toString() uses this method, so printed exceptions show the catalog text.
    return lookup(messageKey, getMessage());
  }

  /**
   * The catalog text of the remedy key, or "" when there is none.
   */
  public String getLocalizedRemedy() {
    return lookup(remedyKey, "");
  }

  static String lookup(String key, String englishText) {
    if (key == null)
      return englishText;
    // A new catalog is built on each call for the current default locale, so a later change of
    // default locale affects later lookups.
    return new LocalizedMessages(Locale.getDefault()).getMessage(key, englishText);
  }

  /**
   * Two exceptions are equal when they are of one class and carry the same
   * id, keys, exit code and detail message.
   */
  public boolean equals(Object o) {
    // The classes must match exactly, so a subclass instance is never equal to a
    // PatchProException.
    if (o == null || o.getClass() != getClass())
      return false;
    PatchProException e = (PatchProException) o;
    return exitCode == e.exitCode && same(id, e.id) && same(messageKey, e.messageKey)
      && same(remedyKey, e.remedyKey) && same(getMessage(), e.getMessage());
  }

  public int hashCode() {
    // Only the class, exit code and message key are mixed in, all of which equals also compares.
    // Equal exceptions therefore always hash alike.
    return getClass().hashCode() + exitCode + (messageKey == null ? 0 : messageKey.hashCode());
  }

  private static boolean same(String a, String b) {
    return (a == null) ? b == null : a.equals(b);
  }
}
