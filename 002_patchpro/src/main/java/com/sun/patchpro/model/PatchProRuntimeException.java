/*
 * Unchecked exception whose detail message is either free text or an id. getLocalizedMessage
 * passes the stored message key to PatchProException.lookup, with the detail message as the
 * fallback.
 */
package com.sun.patchpro.model;

/**
 * The unchecked exception of PatchPro. Like PatchProException it carries
 * either a detail message or an id, a message key, a remedy key and an exit code.
 * @see PatchProException
 */
public class PatchProRuntimeException extends RuntimeException {
  /**
   * Set only by the two id constructors. The text and cause constructors leave it null, so their
   * localized message is the plain detail.
   */
  private String messageKey;

  public PatchProRuntimeException(String detail) {
    super(detail);
  }

  public PatchProRuntimeException(Throwable cause) {
    super(cause);
  }

  public PatchProRuntimeException(String detail, Throwable cause) {
    super(detail, cause);
  }

  public PatchProRuntimeException(String id, String messageKey, String remedyKey, int exitCode) {
    this(id, messageKey, remedyKey, exitCode, null);
  }

  public PatchProRuntimeException(String id, String messageKey, String remedyKey, int exitCode,
                                  Throwable cause) {
    // The id becomes the detail message, so getMessage returns the id and it is the fallback text
    // of getLocalizedMessage.
    super(id, cause);
    this.messageKey = messageKey;
  }

  /**
   * The catalog text of the message key; the detail message when there is no
   * key or the catalog lacks it.
   */
  public String getLocalizedMessage() {
    return PatchProException.lookup(messageKey, getMessage());
  }
}
