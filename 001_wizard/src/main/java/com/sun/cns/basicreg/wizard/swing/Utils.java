package com.sun.cns.basicreg.wizard.swing;

/**
 * This class contains static utility methods.
 * It converts newline characters (\n) to <br> (as used in html) and back,
 * and provides methods to prepare a string to be included as multi-line
 * label on a button.
 */
public class Utils {
    
    private static final String HTML_START_TAG = "<html>";
    private static final String HTML_END_TAG = "</html>";
    private static final String BR_TAG = "<br>";
    
    private static final String NEWLINE_STRING = "\n";
    
    /**
     * Converts the newline characters (\n) in the given input String to "<br>"
     * strings.
     */
    public static String breakString(String inString) {
        // A null input is returned unchanged.
        if (inString == null) {
            return inString;
        }
        // The tag has no regex metacharacters, so replaceAll acts as a literal replacement here.
        // For example, "a\nb" becomes "a<br>b".
        return inString.replaceAll(NEWLINE_STRING, BR_TAG);
    }
    
    /**
     * Converts the "<br>" strings in the given input string to newlines (\n).
     */
    public static String unbreakString(String inString) {
        if (inString == null) {
            return inString;
        }
        return inString.replaceAll(BR_TAG, NEWLINE_STRING);
    }
    
    /**
     * Converts the newlines in the given input String to "<br>" tags and
     * surrounds the entire string with "<html>" and "</html>" tags.  The
     * given String becomes an html-enabled, multi-line String.
     */
    public static String makeMultiLineLabel(String newlineLabel) {
        // For example, "Yes\nNo" becomes "<html>Yes<br>No</html>", which Swing renders as two
        // lines.
        StringBuffer sb = new StringBuffer(HTML_START_TAG);
        sb.append(breakString(newlineLabel));
        sb.append(HTML_END_TAG);
        
        return sb.toString();
    }

    /**
     * Undoes the transformations of the makeMultiLineLabel() method.  Works
     * on results of makeMultiLineLabel().
     */
    public static String undoMultiLineLabel(String multiLineLabel) {
        // Breaks are turned back first, then both tags are removed wherever they occur. A null
        // input is not accepted: unbreakString returns null and the next replaceAll throws
        // NullPointerException.
        String unbroken = unbreakString(multiLineLabel);
        String withoutOpenTag = unbroken.replaceAll(HTML_START_TAG, "");
        String withoutCloseTag = withoutOpenTag.replaceAll(HTML_END_TAG, "");
        return withoutCloseTag;
    }
    
}
