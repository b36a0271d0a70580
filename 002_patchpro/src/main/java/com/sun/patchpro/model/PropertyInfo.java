package com.sun.patchpro.model;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * A simple class to hold data related to a property, both for use in PatchPro
 * sessions and for reports.
 * The data:
 * <ul>
 *  <li>The property name.</li>
 *  <li>The current value of the property.</li>
 *  <li>The default value of the property.</li>
 *  <li>A flag to say whether the property is publicly available.</li>
 *  <li>A flag to say whether the property value is secret, so that 
 *      when generating reports, the true value is not exposed.</li>
 *  <li>A description of the property.</li>
 * </ul>
 *
 */
public class PropertyInfo implements Serializable, Comparable  {
    /**
     * Construct a PropertyInfo class object with all the information needed
     * for it to be used to contain information about a property.
     *
     * @param propertyName      The name of the property to be described.
     * @param currentValue      The current value of the property.
     * @param defaultValue      The default value of the property.
     * @param publicFlag        <code>true</code> indicates that the property is 
     *                              public.
     *                          <code>false</code> indicates that the property is
     *                              PatchPro-internal.
     * @param secretFlag        <code>true</code> indicates that the property value is 
     *                              secret, such as a password.
     *                          <code>false</code> indicates that the property value
     *                          is not secret.
     * @param description       A description of what the property is about.
     */
    public PropertyInfo(String propertyName, String 	currentValue,
			String 	defaultValue, boolean 	publicFlag, boolean 	secretFlag,
			String description) {
		// No argument is checked or copied. A null propertyName later makes report,
		// stringToDisplay and compareTo throw NullPointerException.
		this.propertyName = propertyName;
		this.currentValue = currentValue;
		this.defaultValue = defaultValue;
		this.publicFlag = publicFlag;
		this.secretFlag = secretFlag;
		this.description = description;
    }

    /**
     * Construct a PropertyInfo class object with all the information needed
	  * for it to be used to contain information about a property except for
	  * the description.  That is left <code>null</code>.
     *
     * @param propertyName      The name of the property to be described.
     * @param currentValue      The current value of the property.
     * @param defaultValue      The default value of the property.
     * @param publicFlag        <code>true</code> indicates that the property is 
     *                              public.
     *                          <code>false</code> indicates that the property is
     *                              PatchPro-internal.
     * @param secretFlag        <code>true</code> indicates that the property value is 
     *                              secret, such as a password.
     *                          <code>false</code> indicates that the property value
     *                          is not secret.
     */
    public PropertyInfo(String propertyName, String 	currentValue,
			String 	defaultValue, boolean 	publicFlag, boolean 	secretFlag) {
        this(propertyName, currentValue, defaultValue, publicFlag, secretFlag, null);
	}

    /**
     * A no-argument constructor.
     */
    public PropertyInfo() {
	}

    /**
     * Return the current value for the property.
     */
	public String 	getCurrentValue() {
        return currentValue;
	}

    /**
     * Return the default value for the property.
     */
	public String 	getDefaultValue() {
        return defaultValue;
	}

    /**
     * Return <code>true</code> if the property is public.
     */
	public boolean 	getPublicFlag() {
        return publicFlag;
	}

    /**
     * Return <code>true</code> if the property value must not be used in a report.
     */
	public boolean 	getSecretFlag() {
        return secretFlag;
	}

    /**
     * Return the description of the property.
     */
	public String 	getDescription() {
        return description;
	}

    /**
     * Return the name of the property whose info is being reported.
     */
	public String 	getPropertyName() {
        return propertyName;
	}

	/**
	 * Set the name of the property whose info is being reported.
	 */
	public void 	setPropertyName(String 	propertyName) {
		this.propertyName = propertyName;
	}

    /**
     * Set the current value for the property.
     */
	public void 	setCurrentValue(String 	currentValue) {
 		this.currentValue = currentValue;
	}

	/**
	 * Set the default value of the property to the given value.
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Set the publicFlag to the given value.
	 */
	public void setPublicFlag(boolean publicFlag) {
		this.publicFlag = publicFlag;
	}

	/**
	 * Set the secretFlag to the given value.
	 */
	public void setSecretFlag(boolean secretFlag) {
		this.secretFlag = secretFlag;
	}

	/**
	 * Set the description of the property to the given value.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

    /**
     * Produce a String suitable for display in a report.
     * Tabs, newlines and backslashes are escaped to avoid contaminating the output.
     * A secret property has its values replaced by "****" to avoid
     * passing out private information.
     * Tab positioning is currently done on a naif basis and is not guaranteed 
     * to line everything up nicely.
     *
     * @see #toString()
     */
	public String 	stringToDisplay() {
        // A single tab separates the columns, so rows of different widths do not line up; report
        // uses the private overload to pad instead. Values go through transformValue, so a secret
        // property shows **** in both value columns.
        return transformName(propertyName) +
        "\t" + transformValue(currentValue) +
        "\t" + transformValue(defaultValue);
	}

    /**
     * Produce a String suitable for display in a report which is to be tabularized.
     * The caller decides how many tabs are appropriate based on the range of
     * names and values of the properties to be reported.
     *
     * @param nameTabs  The number of 8-space tabs needed to move the value tabs
     *                  far enough over that the values will line up.
     * @param valueTabs The number of tabs needed to move the second value tabs
     *                  far enough over that the values will line up.
     *
     * @see #stringToDisplay
     */
    private String 	stringToDisplay(int nameTabs, int valueTabs) {
        // Padding is measured on the escaped strings, since those are what get printed.
        String currentName = transformName(propertyName);
        String current = transformValue(currentValue);
        String defaults = transformValue(defaultValue);

        return currentName + tabFill(currentName, nameTabs) +
        current + tabFill(current, valueTabs) +
        defaults;
	}

    /**
     * Create a String that consists of enough tabs to push a cursor at the end of the current
     * string to a particular column.  At least one tab is always produced.
     * <p>
     * For each 8-character segment of the current string, we assume that there is a
     * tab-stop to the right of the segment.
     * <p>
     * This is a hack which assumes that the tab stops are 8 spaces apart, and it also
     * does brute-force calculation rather than calling some tab-positioning routine.
     *
     * @param currentString The String currently conatined in the column we're trying
     *                          to tabularize.  It should be a cleaned-up String,
     *                          having had tabs and backslashes turned to backslash
     *                          escapes.
     * @param maxSize           The column position we're trying to get to.
     *
     * @return The tabs that must be thrown in as padding to allow alignment.
     */
    private String  tabFill(String currentString, int maxSize) {
        // The result has max(1, maxSize - currentSize/8) tabs. Example: a 13-character string with
        // maxSize 3 starts at i = 1 and gets 2 tabs. A 30-character string with maxSize 2 starts
        // at i = 3 and still gets the one tab the do-while guarantees.
        int currentSize = currentString.length();

        StringBuffer whiteSpace = new StringBuffer(maxSize);
        int i = currentSize/8;
        do {
            whiteSpace.append("\t");
        } while (++i < maxSize);
        return whiteSpace.toString();
    }
    /**
     * Produce a String representation of this object.
     * The internal representation is printed explicitly.  This is different from stringToDisplay.
     *
     * @see #stringToDisplay
     */
    public String toString() {
		// Values are printed as stored, without escaping, even when secretFlag is set;
		// stringToDisplay is the form for reports.
		return "Property name = " + propertyName + "\n" +
		"Current value = " + currentValue + "\n" +
		"Default value = " + defaultValue + "\n" +
		"Public flag = " + publicFlag + "\n" +
		"Secret flag = " + secretFlag + "\n" +
		"Description = " + description + "\n";
	}

    /**
     * A method to replace special characters like newline and tab with
     * escape sequences.  This is intended so that weird characters like 
     * tabs and newlines do not mess up our report format.
     *
     * @param inString The String that needs its contents sanitized.
     *
     * @return A String with the same contents, but no tabs or newlines.
     */
    private String  transformName(String inString) {
        // A null inString throws NullPointerException inside replace.
        String outString = inString;
        
        // Backslashes must be escaped first. If this ran after the other two, the backslashes they
        // insert would be doubled, and a tab would print as \\t instead of \t.
        outString = replace(outString, '\\', "\\\\");
        outString = replace(outString, '\t', "\\t");
        outString = replace(outString, '\n', "\\n");

        return outString;
	}

    /**
     * A method like {@link #transformName} which also replaces the value of the property
     * with "****" if the property is secret, or "-" if the property has no value.  It is
     * used for printing a final report on properties.
     *
     * @param inString The String that needs its contents sanitized.
     *
     * @return A String with the same contents, but no tabs or newlines.
     */
    private String  transformValue(String inString) {
        // The secret check comes before the null test, so a secret property shows **** even when
        // unset, and whether it has a value is not revealed.
        if (secretFlag) {
            /*
             * A secret value, such as a password, is never shown.
             * So replace the value with something generic.
             */
            return SECRET_VALUE;
        }
        if (inString == null) {
            return "-";
        }
        // Null and empty get distinct markers: null prints as - and empty prints as two quote
        // characters.
        if (inString.equals("")) {
            return "\"\"";
        }
        // A real value equal to either marker gets a leading backslash (- becomes \-, "" becomes
        // \"") so it cannot be mistaken for null or empty.
        if (inString.equals("-")) {
            return "\\-";
        }
        if (inString.equals("\"\"")) {
            return "\\\"\"";
        }
        return transformName(inString);
    }
    
    /**
     * A simple method for doing replace, except that there's no quoting.
     * It is used to do replacement of characters with escape sequences.
     * 
     * @param inString The String whose contents we are scanning.
     * @param currentChar The character whose appearance in the string we are looking for.
     * @param escape        The "escape sequence" that we want to substitute for currentChar.  It
     *                          may be of arbitrary length.
     *
     * @return          A string in which all occurrences of the current character are
     *                      replace by the "escape sequence".
     */
    private String  replace(String  inString, char  currentChar, String escape) {
        String outString = "";
    
        int currentIndex;
    
        // When the character is absent the input is returned unchanged; a null inString throws
        // here.
        if ((currentIndex = inString.indexOf(currentChar)) == -1) {
            return inString;
        }
    
        String  remaining = inString;
        do {
            outString = outString + remaining.substring(0, currentIndex) + escape;
            // Scanning resumes after the replaced character, so the inserted escape is never
            // rescanned, even when it contains currentChar. Example: the backslash in a\b becomes
            // two, giving a\\b, and the loop stops because the rest, b, has none.
            remaining = remaining.substring(currentIndex + 1);
        
        } while ((currentIndex = remaining.indexOf(currentChar)) != -1);
    
        return outString + remaining;
    }
    
    /**
     * Return the effective value of the property that is to be shown in a report.
     * If property is secret, return a constant string containing
     * '****' (so we don't reveal possible passwords).
     * Otherwise, see if there is a current value, 
     * and, if there is, report it.  Or, report the value of default.
     *
     * @return  Either "****" for a secret property, or the current value or the 
     *              default value.
     */
    public String   getEffectiveValueForDisplay() {
        // The result is raw, not escaped. It is null only when the property is not secret and both
        // values are null. An empty current value is returned as is, not replaced by the default.
        if (secretFlag) {
            return SECRET_VALUE;
        }
        if (currentValue != null) {
            /*
             * A current value is set.  Use it.
             */
            return currentValue;
        } else {
            /*
             * No current value.  Use the default value.
             */
            return defaultValue;
        }
    }
    
    /**
     * Produce output which is hoped to line up nicely.
     *
     * @param stream    The stream to which the output should be written.
     * @param properties    A collection of PropertyInfo instances to be reported.
     */
    public static void report(PrintStream stream, Collection properties) {
        // Starting at -1 means an empty collection, or one with no current values, gives 1 +
        // (-1/8) = 1 tab, because integer division truncates toward zero. Every element must be a
        // PropertyInfo with a non-null name, or the loop throws.
        int maxNameSize = -1;
        int maxValueSize = -1;
        Iterator propertyItems = properties.iterator();
        
        while (propertyItems.hasNext()) {
            PropertyInfo propertyInfo = (PropertyInfo)propertyItems.next();
            int currentSize = propertyInfo.getPropertyName().length();
            if (currentSize > maxNameSize) {
                maxNameSize = currentSize;
            }
            // Only current values are measured, because valueTabs pads the current-value column
            // and the default value is the last column. Lengths are taken before escaping or ****
            // substitution.
            String currentValue = propertyInfo.getCurrentValue();
            if (currentValue != null) {
                currentSize = currentValue.length();
                if (currentSize > maxValueSize) {
                    maxValueSize = currentSize;
                }
            }
        }
        
        /*
         * Tab counts are capped so that very long names or values
         * do not push the columns too far over.
         */
        int   nameTabs = 1 + (maxNameSize/8);
        // Example: a longest name of 20 characters gives 1 + 20/8 = 3 tabs. A 45-character name
        // gives 6, capped at 5, so longer names then get only the single tab tabFill guarantees.
        if (nameTabs > NAMETABS_MAX) {
            nameTabs = NAMETABS_MAX;
        }
        
        // With a cap of 2, any current value of 16 or more characters fixes valueTabs at 2.
        int   valueTabs = 1 + (maxValueSize/8);
        if (valueTabs > USERTABS_MAX) {
            valueTabs = USERTABS_MAX;
        }
        
        // The second pass needs a fresh iterator. The collection must yield the same elements
        // again for the measured widths to fit.
        propertyItems = properties.iterator();
        
        while (propertyItems.hasNext()) {
            PropertyInfo propertyInfo = (PropertyInfo)propertyItems.next();
            
            stream.println(propertyInfo.stringToDisplay(nameTabs, valueTabs));
        }
    }
    
    /**
     * This method arranges for Collections of PropertyInfo to be sorted by
     * name.
     *
     * @param otherProperty The other PropertyInfo that we are to compare with.
     */
    public int  compareTo(Object otherProperty) {
        // Ordering is by String.compareTo, so it is case-sensitive by UTF-16 code unit, with
        // uppercase letters before lowercase. A non-PropertyInfo argument throws
        // ClassCastException, and a null name throws NullPointerException.
        return propertyName.compareTo(((PropertyInfo)otherProperty).propertyName);
    }

    private String propertyName;
	private String currentValue;
	private String defaultValue;
	private boolean publicFlag;
	private boolean secretFlag;
	private String description;

    private static final String SECRET_VALUE = "****";
    
    private static final int NAMETABS_MAX = 5;
    private static final int USERTABS_MAX = 2;
}
