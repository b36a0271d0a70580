package com.sun.patchpro.model;

/**
 * Signals that an error occurred when PatchPro tried to access
 * the patch backout directory. The patch backout directory must be writable
 * by root.
 */
public class BackoutDirectoryAccessException extends PatchProException {
  /**
   * Each constant holds its own class and field name as a key that identifies the message or
   * remedy text, not the text itself.
   */
  public static final String MESSAGE = "BackoutDirectoryAccessException.MESSAGE";
  public static final String REMEDY = "BackoutDirectoryAccessException.REMEDY";
  
  public BackoutDirectoryAccessException(String message, String remedy, String detail,
                        int exceptionNumber) {
    super(message, remedy, detail, exceptionNumber);
  }
}
