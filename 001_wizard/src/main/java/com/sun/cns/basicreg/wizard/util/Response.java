/*
 * Holds a reply's text and type, set once, and an error list that starts empty and can be
 * replaced.
 */
package com.sun.cns.basicreg.wizard.util;

import java.util.ArrayList;

/**
 * The Response element of a server reply (a token or an asset id) with the reply's errors.
 */
public class Response {
   private String text;
   private String type;
   /**
    * getErrorList returns this list itself, not a copy.
    */
   private ArrayList errorList = new ArrayList();

	public Response(String text, String type) {
		this.text = text;
		this.type = type;
	}
	public String getText() {
		return(text);
	}
	public ArrayList getErrorList() {
		return(errorList);
	}
	public void setErrorList(ArrayList errorList) {
		this.errorList = errorList;
	}
}
