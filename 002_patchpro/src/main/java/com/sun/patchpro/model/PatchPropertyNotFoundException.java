/*
 * Subtype that lets callers catch a missing property apart from other property failures; it adds
 * no state or behavior of its own.
 */
package com.sun.patchpro.model;

/**
 * Signals that a PatchPro property does not exist.
 */
public class PatchPropertyNotFoundException extends PatchPropertyException {
  public PatchPropertyNotFoundException(String messageKey, String[] args, String englishText) {
    super(messageKey, args, englishText);
  }
}
