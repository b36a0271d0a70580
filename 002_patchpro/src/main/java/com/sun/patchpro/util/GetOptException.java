/*
 * Checked exception GetOpt throws for illegal options and missing or unexpected option arguments.
 */
package com.sun.patchpro.util;

public class GetOptException extends Exception
{
	public GetOptException() {
		super();
	}

	public GetOptException(String s) {
		super(s);
	}

	public GetOptException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public GetOptException(Throwable cause) {
		super(cause);
	}
}
