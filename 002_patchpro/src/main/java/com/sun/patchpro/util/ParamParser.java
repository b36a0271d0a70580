package com.sun.patchpro.util;

/**
 * A class to parse command line parameters of the form "<tag>=<value>".
 *
 */
 
public class ParamParser {
    
    private static final String DELIMITER = "=";

    private String delimiter;

    /**
     * Private constructor, so instances come only from getInstance, which returns a new parser on
     * every call.
     */
    private ParamParser() {
	delimiter = DELIMITER;
    }

    /**
     * Allows the delimiter string to be changed.
     */
    public void setDelimiter(String sepString) {
	delimiter = sepString;
    }
    
    /**
     * Gets the current string delimiter.
     */
    public String getDelimiter() {
	return delimiter;
    }
    
    /**
     * Instantiates and returns a new ParamParser object.
     */
     public static ParamParser getInstance() {
        return (new ParamParser());
    }

    /**
     * This method takes input in the form <name><delimiter><value>
     * and parses this string into an array containing <name> and <value>.<br>
     *
     * By default, the delimiter is an "=".
     *
     * <p>
     *
     * @param param String of the form <name><delimiter><value>
     */
    public String[] getNameValuePair(String param) throws InvalidParamException {
	final String[] results; 
	final String errorKey;
	final String[] errorParams;
	final String errorMessage;
	final int delimiterIndex;
	final String name;
	final String value;


        // Only the first delimiter splits, so "a=b=c" gives name "a" and value "b=c". "=x" gives
        // an empty name.
        delimiterIndex = param.indexOf(delimiter);

        if(delimiterIndex == -1) {

            errorKey = "paramparser.invalid.param";

	    errorParams = new String[1];
	    errorParams[0] = param;

	    errorMessage = "Invalid parameter: " + param;

	    throw new InvalidParamException(errorKey, errorParams, errorMessage);
	}

	results = new String[2];

	name = param.substring(0, delimiterIndex);

	// When the delimiter ends the string, as in "a=", the value is "" rather than missing.
	if( param.length() == (delimiterIndex + delimiter.length()) ) {
	    value = "";
	} else {
	    value = param.substring(delimiterIndex + delimiter.length());
	}

	results[0] = name;
	results[1] = value;

	return(results);
    }
}
