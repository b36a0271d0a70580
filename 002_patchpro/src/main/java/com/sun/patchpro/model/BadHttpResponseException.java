/*
 * Maps an HTTP status code to a pair of key strings, one for the message and one for the remedy,
 * and carries them with a detail string and a number into the PatchProException base. The two
 * static lookups are parallel switches over the same seven codes. A caller therefore gets a
 * matching message and remedy by passing one status code to both.
 */
package com.sun.patchpro.model;

/**
 * Encapsulates information describing the Http Error returned as a result of the Http request.
 */
public class BadHttpResponseException extends PatchProException {

	/**
	 * Each MESSAGE/REMEDY constant holds its own qualified name, such as
	 * "BadHttpResponseException.NOT_FOUND_MESSAGE". It is a key, not display text.
	 */
	public static final String PARTIAL_CONTENT_MESSAGE = "BadHttpResponseException.PARTIAL_CONTENT_MESSAGE";
	public static final String PARTIAL_CONTENT_REMEDY = "BadHttpResponseException.PARTIAL_CONTENT_REMEDY";

	public static final String BAD_REQUEST_MESSAGE = "BadHttpResponseException.BAD_REQUEST_MESSAGE";
	public static final String BAD_REQUEST_REMEDY = "BadHttpResponseException.BAD_REQUEST_REMEDY";

	public static final String UNAUTHORIZED_MESSAGE = "BadHttpResponseException.UNAUTHORIZED_MESSAGE";
	public static final String UNAUTHORIZED_REMEDY = "BadHttpResponseException.UNAUTHORIZED_REMEDY";

	public static final String FORBIDDEN_MESSAGE = "BadHttpResponseException.FORBIDDEN_MESSAGE";
	public static final String FORBIDDEN_REMEDY = "BadHttpResponseException.FORBIDDEN_REMEDY";

	public static final String NOT_FOUND_MESSAGE = "BadHttpResponseException.NOT_FOUND_MESSAGE";
	public static final String NOT_FOUND_REMEDY = "BadHttpResponseException.NOT_FOUND_REMEDY";

	public static final String INTERNAL_SERVER_ERROR_MESSAGE = "BadHttpResponseException.INTERNAL_SERVER_ERROR_MESSAGE";
	public static final String INTERNAL_SERVER_ERROR_REMEDY = "BadHttpResponseException.INTERNAL_SERVER_ERROR_REMEDY";

	public static final String NOT_IMPLEMENTED_MESSAGE = "BadHttpResponseException.NOT_IMPLEMENTED_MESSAGE";
	public static final String NOT_IMPLEMENTED_REMEDY = "BadHttpResponseException.NOT_IMPLEMENTED_REMEDY";

	public static final String UNKNOWN_ERROR_MESSAGE = "BadHttpResponseException.UNKNOWN_ERROR_MESSAGE";
	public static final String UNKNOWN_ERROR_REMEDY = "BadHttpResponseException.UNKNOWN_ERROR_REMEDY";

	/**
	 * Creates a new <tt>BadHttpResponseException</tt>.
	 */
	public BadHttpResponseException(String message, String remedy, String detail,
							 int val) {
		super(message, remedy, detail, val);
	}

	/**
	 * Picks the message key by exact status code. Any code not listed, such as 302 or 503, falls
	 * to UNKNOWN_ERROR_MESSAGE, so the empty initial value is never returned. For example, 404
	 * gives "BadHttpResponseException.NOT_FOUND_MESSAGE".
	 */
	public static String getBadHttpResponseExceptionMessage(int errorCode) {
		String messageKey = "";
		switch (errorCode) {
		case 206:
			messageKey = PARTIAL_CONTENT_MESSAGE;
			break;
		case 400:
			messageKey = BAD_REQUEST_MESSAGE;
			break;
		case 401:
			messageKey = UNAUTHORIZED_MESSAGE;
			break;
		case 403:
			messageKey = FORBIDDEN_MESSAGE;
			break;
		case 404:
			messageKey = NOT_FOUND_MESSAGE;
			break;
		case 500:
			messageKey = INTERNAL_SERVER_ERROR_MESSAGE;
			break;
		case 501:
			messageKey = NOT_IMPLEMENTED_MESSAGE;
			break;
		default:
			messageKey = UNKNOWN_ERROR_MESSAGE;
			break;
		}
		return messageKey;
	}

	/**
	 * Mirrors the message lookup case for case, and keeping both switches in step is what pairs
	 * each message with its remedy. For example, 206 yields PARTIAL_CONTENT_REMEDY and any
	 * unlisted code yields UNKNOWN_ERROR_REMEDY.
	 */
	public static String getBadHttpResponseExceptionRemedy(int errorCode) {
		String remedyKey = "";
		switch (errorCode) {
		case 206:
			remedyKey = PARTIAL_CONTENT_REMEDY;
			break;
		case 400:
			remedyKey = BAD_REQUEST_REMEDY;
			break;
		case 401:
			remedyKey = UNAUTHORIZED_REMEDY;
			break;
		case 403:
			remedyKey = FORBIDDEN_REMEDY;
			break;
		case 404:
			remedyKey = NOT_FOUND_REMEDY;
			break;
		case 500:
			remedyKey = INTERNAL_SERVER_ERROR_REMEDY;
			break;
		case 501:
			remedyKey = NOT_IMPLEMENTED_REMEDY;
			break;
		default:
			remedyKey = UNKNOWN_ERROR_REMEDY;
			break;
		}
		return remedyKey;
	}

}
