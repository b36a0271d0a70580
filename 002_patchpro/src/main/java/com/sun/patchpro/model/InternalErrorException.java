package com.sun.patchpro.model;

/**
	* Signals that an error occurred that  indicates the error is
	* within the code, not due to malformed input.  For instance,
	* when a earlier call in the stack to install/verify was missing
	* a host, a later call blows up when it tries to ask for the host's
	* OS revision level.
  * @see PatchProRuntimeException
 */
public class InternalErrorException extends PatchProRuntimeException {
  /**
   * MESSAGE and REMEDY are the general pair. The three further message keys below have no remedy
   * key of their own here.
   */
  public static final String MESSAGE = "InternalErrorException.MESSAGE";
	public static final String REMEDY  = "InternalErrorException.REMEDY";

  public static final String NOHOST_MESSAGE = "InternalErrorException.NOHOST_MESSAGE";
  public static final String WRONGHOST_MESSAGE = "InternalErrorException.WRONGHOST_MESSAGE";
  public static final String DETECTOR_MESSAGE =
    "InternalErrorException.DETECTOR_MESSAGE";

  /**
   * Creates a new <tt>InternalErrorException</tt>.
   */
	public InternalErrorException(String message, String remedy, String detail,
						   int exceptionNumber) {
    super(message, remedy,  detail, exceptionNumber);
  }
}
