package com.sun.patchpro.util;

import java.util.StringTokenizer;

/**
 * A StringTokenizer-like class.
 * 
 * It is considered unlikely that token is repeated at the top/right 
 * of astring and also at the bottom/left. That would be ambiguous and 
 * it is not dealt with here.
 */
public final class LineParser {

    /**
     * Line used by the one-argument overloads; it stays null until setLine is called.
     */
    String currentLine = null;
    /**
     * Passed to StringTokenizer as a set of characters, so each character is its own delimiter: "
     * ," splits on both spaces and commas.
     */
    String currentSeparator = " ";

    public LineParser() { }
    
    public void setLine ( String newLine ) {
        this.currentLine = newLine;
    }

    public void setSeparator ( String newSeparator ) {
        this.currentSeparator = newSeparator;
    }
        
    /**
     * Scan the given line for a token.
     * @param line The line to be parsed.
     * @param token The token to be recognized.
     * @return boolean If found, true; otherwise, false.
     */
    public boolean hasToken( String line, String token ) {
	boolean result = false;
		
	// Matches anywhere in the line, including inside a word. An empty token always matches because
	// indexOf("") is 0.
	if( line.indexOf(token) > -1 ) {
	    result = true;
	}

	return result;
    }

    /**
     * Scan the default line for a token.
     * @param token The token to be recognized.
     * @return boolean If found, true; otherwise, false.
     */
    public boolean hasToken( String token ) {
	// All one-argument overloads work on currentLine, so setLine must be called before any of
	// them.
	return hasToken(currentLine, token);
    }

    /**
     * getTokenSuffix returns the next token of line, appearing after the
     * supplied token. A StringIndexOutOfBoundsException is thrown if no
     * more tokens follow (spaces only), if token == line, or if token is
     * not found in line.
     *
     * @param line A string containing one or more tokens, separated by spaces.
     * @param token The point in line after which the desired token is sought.
     * @return The first token in line that appears after token.
     * @exception StringIndexOutOfBoundsException
     */
    public String getTokenSuffix( String line, String token )
    throws StringIndexOutOfBoundsException {
	String result = null;
	int loc = 0;
	int len = 0;
	// Only the first occurrence of token is used.
	loc = line.indexOf(token);
	len = token.length();
		
	if( loc > -1 ) {
	    // The text after the token is tokenized as it stands. If the token ends mid-word, the rest
	    // of that word counts as the next token: in "ab cd", token "a" gives "b". In "installed
	    // patch 1234-01", token "patch" gives "1234-01".
	    line = line.substring( loc + len );
	    StringTokenizer st = 
                new StringTokenizer(line, currentSeparator);
	    if( st.hasMoreTokens() == true )  {
		result = st.nextToken();
	    } else {
		throw (new 
                        StringIndexOutOfBoundsException("no tokens remain")
                        );
	    }
	} else {	
	    throw (new 
                    StringIndexOutOfBoundsException("token not found")
                    );
	}

	return result;
    }

    /**
     * getTokenSuffix returns the next token of the default line, appearing 
     * after the supplied token. A StringIndexOutOfBoundsException is thrown 
     * if no more tokens follow (spaces only), if token == line, or if token 
     * is not found in line.
     *
     * @param token The point in the default line after which the desired 
     * 	       token is sought.
     * @return The first token in the default line that appears after token.
     * @exception StringIndexOutOfBoundsException
     */
    public String getTokenSuffix( String token ) {
        return getTokenSuffix(currentLine, token);
    }


    /**
     * getTokenPrefix returns the token appearing last on a line up to the
     * supplied token. An empty token brings the client to the right end of the
     * line. A StringIndexOutOfBoundsException is thrown if token == line,
     * or if token is not found in line.
     *
     * @param line A string containing one or more tokens, separated by spaces.
     * @param token The point in line before which the desired token is sought.
     * @return The last token in line that appears before token.
     * @exception StringIndexOutOfBoundsException 
     */
    public String getTokenPrefix( String line, String token ) 
    throws StringIndexOutOfBoundsException {
	String result = null;
	int loc = 0;
        
	// An empty token stands for the end of the line, so the last token of the whole line is
	// returned.
	if( token.length() == 0 ) {
	    loc = line.length();
	} else {
	    // A token as long as the line is rejected before any search, even when it equals the line.
	    if( token.length() == line.length() ) {
		throw (new 
                        StringIndexOutOfBoundsException("token not found")
                        );
	    } else {
		loc = line.indexOf(token);
	    }
	}
		
	if( loc > -1 ) {
	    line = line.substring(0, loc);
	    StringTokenizer st = 
                new StringTokenizer(line, currentSeparator);
	    // Keeps the last token before loc: "abc def:ghi" with token ":" gives "def". If only
	    // separators or nothing come before the token, the result is null and no exception is
	    // thrown.
	    while( st.hasMoreTokens() == true ) {
		result = st.nextToken();
	    }
	} else {
	    throw (new 
                    StringIndexOutOfBoundsException("token not found")
                    );
	}

	return result;
    }

    /**
     * getTokenPrefix returns the token appearing last on a line up to the
     * supplied token. An empty token brings the client to the right end of the
     * line. A StringIndexOutOfBoundsException is thrown if token == line,
     * or if token is not found in line.
     *
     * @param token The point in the default line before which the desired 
     *             token is sought.
     * @return The last token in the default line that appears before token.
     * @exception StringIndexOutOfBoundsException
     */
    public String getTokenPrefix( String token ) {
        return getTokenPrefix(currentLine, token);
    }


    /**
     * getTokenNumberFromLeft return the token on a line at the given
     * offset from the left end. Numbering starts at zero, thus a value of
     * zero returns the leftmost token. A StringIndexOutOfBoundOfBounds
     * is thrown if there is no Nth token or N < 0.
     *
     * @param line A string containing one or more tokens, separated by spaces.
     * @param loc The distance from the left end to the desired token.
     * @return The Nth token in line.
     * @exception StringIndexOutOfBoundsException 
     */
    public String getTokenNumberFromLeft( String line, int loc )
    throws StringIndexOutOfBoundsException {
	String result = null;
	StringTokenizer st = 
            new StringTokenizer(line, currentSeparator);
		
	// Bounds are checked before any token is consumed, so nextToken cannot run out inside the
	// loop.
	if( (loc < 0) || (st.countTokens() <= loc) ) {
	    throw (new 
                    StringIndexOutOfBoundsException("token not found")
                    );
	}
	
	// Runs loc+1 times, so "a b c" with loc 1 gives "b".
	while( loc-- >= 0 ) {
	    result = st.nextToken();
	}

	return result;
    }


    /**
     * getTokenNumberFromLeft return the token on the current default line at 
     * the given offset from the left end. Numbering starts at zero, thus a 
     * value of zero returns the leftmost token. A StringIndexOutOfBoundOfBounds
     * is thrown if there is no Nth token or N < 0.
     *
     * @param loc The distance from the left end to the desired token.
     * @return The Nth token in the default line.
     * @exception StringIndexOutOfBoundsException 
     */
    public String getTokenNumberFromLeft( int loc ) {
        return getTokenNumberFromLeft(currentLine, loc);
    }


    /**
     * getTokenNumberFromRight return the token on a line at the 
     * given offset from the right end. Numbering starts at zero, thus a value 
     * of zero returns the rightmost token.  A StringIndexOutOfBoundOfBounds
     * is thrown if there is no Nth token or N < 0.
     *
     * @param line A string containing one or more tokens, separated by spaces.
     * @param loc The distance from the right end to the desired token.
     * @return The Nth token in line.
     * @exception StringIndexOutOfBoundsException 
     */
    public String getTokenNumberFromRight( String line, int loc )
    throws StringIndexOutOfBoundsException {
	String result = null;
	int size = 0;
	StringTokenizer st = 
            new StringTokenizer(line, currentSeparator);
	
	size = st.countTokens();

	if( (loc < 0) || (size <= loc) ) {
	    throw (new 
                    StringIndexOutOfBoundsException("token not found")
                    );
	}
	
	// Converts to an offset from the left: with 3 tokens, loc 0 becomes 2, the rightmost token.
	loc = size - loc - 1;
	while( loc-- >= 0 ) {
	    result = st.nextToken();
	}
    
	return result;
    }


    /**
     * getTokenNumberFromRight return the token on the current
     * default line at the given offset from the right end.
     * Numbering starts at zero, thus a value of zero returns
     * the rightmost token.  A StringIndexOutOfBoundOfBounds
     * is thrown if there is no Nth token or N < 0.
     *
     * @param loc The distance from the right end to the desired token.
     * @return The Nth token in the default line.
     * @exception StringIndexOutOfBoundsException 
     */
    public String getTokenNumberFromRight( int loc )
    throws StringIndexOutOfBoundsException {
	    
	return getTokenNumberFromRight(currentLine, loc);
    }
	

    /**
     * getTokenBetween returns the first token in line that falls between the
     * supplied tokens. A StringIndexOutOfBoundsException is thrown if:
	 * Both token dividers are specified and token1 is not found,
	 * or token2 is not found.
	 * Only one token divider is specified and its alternative is
	 * not found.
     *
     * @param line A string containing one or more tokens, separated by spaces.
     * @param token1 The point in line after which the desired
	 * token is to be sought.
	 * If empty string, use beginning of string.
	 * @param token2 The point in line before which the desired
	 * token is to be sought.
	 * If empty string, use end of string.
     * @return The trimmed text in line between token1 and token2.
     * @exception StringIndexOutOfBoundsException
     */
    public String getTokenBetween( String line, String token1, String token2 )
    throws StringIndexOutOfBoundsException {
	String result = null;
	
	int loc = 0;
	int len = 0;
		
	int loc1 = 0;
	int len1 = 0;
	int loc2 = 0;
	int len2 = 0;
		
	// An empty token1 anchors at the start of the line with length 0.
	loc1 = "".equals(token1)
                ? 0
                : line.indexOf(token1);
        len = (token1.length());
	loc = loc1 + len;
		
	// token2 is searched only from the end of token1, so an earlier token2 is ignored. An empty
	// token2 stands for the end of the line.
	loc2 = "".equals(token2)
                ? line.length()
                : line.indexOf(token2,loc);

	if( (loc1 > -1) && (loc2 > -1) ) {
	    if( loc2 >= loc ) {
		// The text between is trimmed but not split, so it may hold several words or be empty:
		// "name: foo (x)" with ":" and "(" gives "foo".
		result = line.substring(loc, loc2).trim();
	    } else {
		throw (new 
                     StringIndexOutOfBoundsException("Nothing between the indicated tokens")
                     );
	    }
	} else {
	    // A missing token1 is reported first. A missing token2 is reported only when token1 was
	    // found.
	    if( loc1 > -1 ) {
		throw (new 
                     StringIndexOutOfBoundsException("token2 not found")
                     );
	    }
	    throw (new 
                    StringIndexOutOfBoundsException("token1 not found")
                    );
	}

	return result;
    }

    /**
     * getTokenBetween returns the first token in the default line that falls 
     * between the supplied tokens. A StringIndexOutOfBoundsException is thrown 
     * if both token dividers are present and token1 is not found, or if token2 
     * is not found; or if only one token divider is present and its 
     * alternative is not found.
     *
     * @param token1 The point in the default line after which the desired 
     *    token is to be sought. If empty string, use beginning of line.
     * @param token2 The point in the default line before which the desired 
     *    token is to be sought. If empty string, use end of line.
     * @return The trimmed text in the default line between token1 and token2.
     * @exception StringIndexOutOfBoundsException
     */
    public String getTokenBetween( String token1, String token2 )
    throws StringIndexOutOfBoundsException {
	return getTokenBetween(currentLine, token1, token2);
    }
}
