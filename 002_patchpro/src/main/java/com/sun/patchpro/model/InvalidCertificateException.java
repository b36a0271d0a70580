/*
 * PatchProException whose MESSAGE and REMEDY constants are key strings that hold their own names.
 * The constructor passes message, remedy, detail and number straight to the base class.
 */
package com.sun.patchpro.model;

public class InvalidCertificateException extends PatchProException {
  public static final String MESSAGE = "InvalidCertificateException.MESSAGE";
  public static final String REMEDY = "InvalidCertificateException.REMEDY";
  /**
   * Creates a new <tt>InvalidCertificateException</tt>.
   */
  public InvalidCertificateException(String message, String remedy, String detail,
           int exceptionNumber) {
    super(message, remedy, detail, exceptionNumber);
  }
}
