/*
 * Checks values typed into wizard fields and returns a localized error message, or null when the
 * value passes. validateValue is the main path: it applies the required check first, then chooses
 * a check from the widget's valid pattern. A few reserved names select dedicated checks, and any
 * other string is compiled as a regular expression. validateValueMatch and getMatchWidgetId
 * support checking one field against another, and validateUserPass compares a username with a
 * password. Messages come from I18N keys, with widget-supplied text passed as a format argument.
 */
package com.sun.cns.basicreg.wizard.util;

import com.sun.cns.basicreg.wizard.Widget;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class Validation {
	private static final Logger LOG =
		Logger.getLogger(Validation.class.getName());
    /**
     * Returns null when there is nothing to match against. Otherwise value must be non-null, and
     * any difference, including letter case, yields bad.match.err with the widget's match error
     * text (or "") as its argument.
     */
    public static String validateValueMatch(
		String value,
		String matchValue,
		Widget widget) {
		
        if(matchValue == null) {
        	return null;
        }
        
        if(!value.equals(matchValue)) {
        	String matchError = widget.getMatchError();
        	
        	if(matchError == null) {
				matchError = "";
        	}
        	
        	Object[] errorArguments = {matchError};
        	return(I18N.getFormattedString("bad.match.err", errorArguments));
        }
        
        return(null);
    }
  
    /**
     * Returns whatever follows the first "$WID:" marker and ignores any text before it, so
     * "x$WID:pw" gives "pw". With no marker, or nothing after it, the result is null.
     */
    public static String getMatchWidgetId(String matchString) {
    	if(matchString == null) {
			return(null);
    	}
    	
    	int widFlagIndex = matchString.indexOf("$WID:");
    	
    	if(widFlagIndex == -1) {
			return(null);
    	}
    	
    	// A marker at the very end would leave an empty id, so it is logged and treated as no
    	// match.
    	if((widFlagIndex + "$WID:".length()) >= matchString.length()) {
    		LOG.severe("ERROR - no widget id specified");
    		
			return(null);
    	}
    	
    	return(matchString.substring(widFlagIndex + "$WID:".length()));
    }
  
  
    public static String validateValue(String value, Widget widget) {
    	String error = validateValueIsRequired(value, widget.isRequired());
    
    	if(error != null) {
    		return(error);
    	}
    
    	String patternString = widget.getValidPattern();
    	
    	if(patternString == null) {
    		return(null);
    	}
    
    	// An optional field left blank skips all format checks, so an empty optional email field
    	// passes.
    	if(!widget.isRequired() && (value.trim().length() == 0)) {
			return(null);
    	}
    
    
		String validationPatternError = null;
	
    	// special pattern names get their own checks, anything else is a regex
    	if(patternString.equals("Zemail")) {
    		validationPatternError = validateValueEmail(value, widget);
    	} else if(patternString.equals("Zphone")) {
    		validationPatternError = validateValuePhone(value, widget);
    	} else if(patternString.equals("Ztou")) {
    		validationPatternError = validateValueTOU(value, widget);
    	} else if(patternString.equals("Zinfo")) {
    		validationPatternError = validateValueInfo(value, widget);
    	} else if(patternString.equals("ZpatchURL")) {
    		validationPatternError = validatePatchURL(value, widget);
    	} else {
    		validationPatternError = validateValuePattern(value, patternString, widget);
    	}
    	
    	return(validationPatternError);
    }
    
    
    private static String validateValueIsRequired(
    	String value,
    	boolean isRequired) {
    
    	// Whitespace-only input counts as empty, so " " fails a required field.
    	if(isRequired && ((value == null) || (value.trim().length() == 0))) {
    		return(I18N.getString("is.required.err"));
    	}
    
       return null;
    }
    
    
    private static String validateValuePattern(
    	String value,
    	String patternString,
    	Widget widget) {
    	
		java.util.regex.Pattern pattern = null;
	
		try {
			pattern = Pattern.compile(patternString);
		} catch(Exception ex) {
			LOG.severe("ERROR - Unable to compile pattern: " + widget.getValidPattern());
			pattern = null;
		}
	
		// A pattern that fails to compile is logged and then treated as passing. matches() needs
		// the whole value to match, not just a substring.
		if((pattern != null) && !pattern.matcher(value).matches()) {
			String patternError = widget.getPatternError();
			
			if(patternError == null) {
				patternError = "";
			}
			
			Object[] errorArguments = {patternError};
			return(I18N.getFormattedString("bad.format.err", errorArguments));
		} else {

			// Even when the regex matches, a widget whose id is "email" in any case is capped at
			// 80 characters.
			if((widget.getId().equalsIgnoreCase("email")) && (value.length() > 80)) {
				return(I18N.getString("bad.email.err"));
			}

		}

		return(null);
    }

    private static String validateValueEmail(
    	String value,
    	Widget widget) {
			// name@domain.tld, at most 80 characters
			if((value.length() > 80) ||
			   !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+")) {
				return(I18N.getString("bad.email.err"));
			}
			return(null);
    }
	
    private static String validateValuePhone(
    	String value,
    	Widget widget) {
			return("SPECIAL VALIDATION NOT YET IMPLEMENTED");
    }

    private static String validateValueTOU(
    	String value,
    	Widget widget) {
    		
			// Only the string "true", in any case, counts as acceptance; "false" or "" returns
			// accept.tou.err.
			if(value.equalsIgnoreCase("true")) {
				return(null);
			}
    		
			return(I18N.getString("accept.tou.err"));
    }

    private static String validateValueInfo(
    	String value,
    	Widget widget) {
    		
			if(value.equalsIgnoreCase("true")) {
				return(null);
			}
    		
			return(I18N.getString("accept.info.err"));
    }
    
    private static String validatePatchURL(
    	String value,
    	Widget widget) {
    		
			try {
				// Only the form of the string is checked: the URL object is dropped and nothing is
				// fetched. A string without a recognized protocol throws and gets patch.url.err.
				URL url = new URL(value);
			} catch(MalformedURLException ex) {
				LOG.severe("Unable to create URL from String: " + value);
				return(I18N.getString("patch.url.err"));
			}
    		
			return(null);
    }

    public static String validateUserPass(String username, String password) {
    	// If exactly one of the two is null there is nothing to compare, so no error is returned.
    	if(((username == null) && (password != null)) ||
    		((username != null) && (password == null))) {

			return(null);
		}
		
		// If both are null, or the values are equal with case counted, the result is
		// username.password.match.err.
		if(((username == null) && (password == null)) || (username.equals(password))) {
			return(I18N.getString("username.password.match.err"));
		}

		return(null);
    }
}
