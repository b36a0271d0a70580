package com.sun.patchpro.util;

/**
 * ExpectSession is a helper class that holds data for expect-style sessions.
 */
public class ExpectSession {

	/**
 	 * Create a default ExpectSession.
 	 */
	public ExpectSession() {
		this("", "");
	}

	/**
 	 * Create a custom ExpectSession.
 	 * 
 	 * @param pattern 		The data that is expected to appear.
 	 * @param response 		The response that is to be sent in reply.
 	 */
	public ExpectSession(String pattern, String response) {
		setPattern(pattern);
		setResponse(response);
	}

	/**
 	 * Set the data that is expected to appear.
 	 *
 	 * @param pattern		The data that is expected to appear.
 	 */
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	/**
 	 * Set the response that is to be sent in reply.
 	 *
 	 * @param response		The response that is to be sent in reply.
 	 */
	public void setResponse(String response) {
		this.response = response;
	}

	/**
 	 * Return the data that is expected to appear.
 	 *
 	 * @return The data that is expected to appear.
 	 */
	public String getPattern() {
		return pattern;
	}

	/**
 	 * Return the response that is to be sent in reply.
 	 *
 	 * @return The response that is to be sent in reply.
 	 */
	public String getResponse() {
		return response;
	}

	/**
	 * Both fields start empty, but the setters store whatever they are given, null included.
	 */
	private String pattern = "";
	private String response = "";
}
