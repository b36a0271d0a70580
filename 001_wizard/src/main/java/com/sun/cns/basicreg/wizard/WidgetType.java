/*
 * Defines a fixed set of fourteen widget type constants, each holding a lower-case name. The
 * constructor is private, so these are the only instances and can be compared by reference.
 * getInstance maps a name to its constant without regard to case, and falls back to UNKNOWN.
 * toString and getWidgetType both return the stored name, and getInstance matches input against
 * toString.
 */
package com.sun.cns.basicreg.wizard;

/**
 * This class represents a list of accepted values for widget types.
 */
public class WidgetType {
	public static final WidgetType MESSAGE = new WidgetType("message");
	public static final WidgetType FIELD = new WidgetType("field");
	public static final WidgetType PASSWORD = new WidgetType("password");
	public static final WidgetType SELECT = new WidgetType("select");
	public static final WidgetType RADIOBOX = new WidgetType("radiobox");
	public static final WidgetType COMBOBOX = new WidgetType("combobox");
	public static final WidgetType INFORMATION = new WidgetType("information");
	public static final WidgetType JUMP = new WidgetType("jump");
	public static final WidgetType LINK = new WidgetType("link");
	public static final WidgetType HIDDEN = new WidgetType("hidden");
	public static final WidgetType REFLECTION = new WidgetType("reflection");
	public static final WidgetType UNKNOWN = new WidgetType("unknown");
	public static final WidgetType TEXTICONLABEL = new WidgetType("texticonlabel");
	public static final WidgetType HTML = new WidgetType("html");

	
	/**
	 * Set once in the constructor; it is both the display name and the key that getInstance
	 * matches against.
	 */
	private final String value;

	/**
	 * Cannot instantiate... 
	 */
	private WidgetType(String value) {
		this.value = value;
	}

	/**
	 * Return the widget type matching the given name, ignoring case.
	 *
	 * @return the matching widget type, or UNKNOWN if none matches
	 */
	public static final WidgetType getInstance(String type) {
        // UNKNOWN is the default, so null or an unmatched name yields it. For example, "ComboBox"
        // returns COMBOBOX and "slider" returns UNKNOWN. "unknown" has no branch of its own but
        // still ends up as UNKNOWN through this default.
        WidgetType result = UNKNOWN;
        if(type != null) {
            if(type.equalsIgnoreCase(MESSAGE.toString())) {
                result = MESSAGE;
            } else if(type.equalsIgnoreCase(FIELD.toString())) {
                result = FIELD;
            } else if(type.equalsIgnoreCase(PASSWORD.toString())) {
                result = PASSWORD;
            } else if(type.equalsIgnoreCase(SELECT.toString())) {
                result = SELECT;
            } else if(type.equalsIgnoreCase(RADIOBOX.toString())) {
                result = RADIOBOX;
            } else if(type.equalsIgnoreCase(COMBOBOX.toString())) {
                result = COMBOBOX;
            } else if(type.equalsIgnoreCase(INFORMATION.toString())) {
                result = INFORMATION;
            } else if(type.equalsIgnoreCase(JUMP.toString())) {
                result = JUMP;
            } else if(type.equalsIgnoreCase(LINK.toString())) {
                result = LINK;
            } else if(type.equalsIgnoreCase(TEXTICONLABEL.toString())) {
                result = TEXTICONLABEL;
            } else if(type.equalsIgnoreCase(HTML.toString())) {
                result = HTML;
            } else if(type.equalsIgnoreCase(HIDDEN.toString())) {
                result = HIDDEN;
            } else if(type.equalsIgnoreCase(REFLECTION.toString())) {
                result = REFLECTION;
            }
         }
        return result;
    }
    
    /**
     * Return the widget type.
     * 
     * @return the widget type
     */
    public String getWidgetType() {
        return value;
    }
    
    /**
     * A String representation of the this object...
     * 
     * @return the String representation
     */
    public String toString() {
        // getInstance compares input against this string, so changing it would change which names
        // resolve to each constant.
        return value;
    }
}
