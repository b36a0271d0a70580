/*
 * Holds one error reported by the server as four strings (text, type, code, severity) and
 * classifies it by its code. Each of the three is...Error checks compares the code with the
 * constants below. A null code makes all three return false. The code groups don't overlap, so any
 * code matches at most one check.
 */
package com.sun.cns.basicreg.wizard.util;

/**
 * This class wraps an error reported by the server
 * 
 */
public class ResponseError {
	public static final String PROXY_CONNECT_ERROR_CODE = "235";
	public static final String AUTHENTICATION_FAILED_ERROR_CODE = "102";
	public static final String ACCOUNT_CREATION_ERROR_CODE = "105";
	public static final String DUPLICATE_ACCOUNT_FAILURE_CODE = "106";
	public static final String USER_EXISTS_ERROR_CODE = "210";
	public static final String INTERNET_CONNECT_ERROR_CODE = "245";

   private String type;
   private String code;
   private String severity;
   private String text;

	public ResponseError(String text, String type, String code, String severity) {
		this.text = text;
		this.type = type;
		this.code = code;
		this.severity = severity;
	}
	public String getText() {
		return(text);
	}
	public String getType() {
		return(type);
	}
	public String getCode() {
		return(code);
	}
	public String getSeverity() {
		return(severity);
	}
	/**
	 * True for either the proxy code or the internet connect code, so both kinds of connection
	 * failure are reported alike.
	 */
	public boolean isProxyConnectionError() {
		boolean isProxyConnectionError = false;
		
		if (code != null) {
			if (code.equals(PROXY_CONNECT_ERROR_CODE) || code.equals(INTERNET_CONNECT_ERROR_CODE)) {
				isProxyConnectionError = true;
			}
		}
		
		return(isProxyConnectionError);
	}
	public boolean isAuthenticationFailedError() {
		boolean isAuthenticationFailedError = false;
		
		if (code != null) {
			if (code.equals(AUTHENTICATION_FAILED_ERROR_CODE)) {
				isAuthenticationFailedError = true;
			}
		}
		
		return(isAuthenticationFailedError);		
	}
	/**
	 * Groups the plain creation failure with the user-exists and duplicate-account codes; for
	 * example, code "210" returns true here.
	 */
	public boolean isAccountCreationFailedError() {
		boolean isAccountCreationFailedError = false;
		
		if (code != null) {
			if (code.equals(ACCOUNT_CREATION_ERROR_CODE) || code.equals(USER_EXISTS_ERROR_CODE) || code.equals(DUPLICATE_ACCOUNT_FAILURE_CODE)) {
				isAccountCreationFailedError = true;
			}
		}
		
		return(isAccountCreationFailedError);		
	}   
}
