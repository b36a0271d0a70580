/*
 * Holds one labelled text field for the command-line wizard: a label, the user's response and a
 * field size. It is built either from its text alone or from a full set of string attributes. The
 * long constructor turns those strings into flags and numbers and seeds the response with any
 * non-empty default. draw prints the label, an optional note and the current response on one line
 * to standard output.
 */
package com.sun.cns.basicreg.wizard.cli;

import com.sun.cns.basicreg.wizard.Form;
import com.sun.cns.basicreg.wizard.ResponseWidget;
import com.sun.cns.basicreg.wizard.TextWidget;
import com.sun.cns.basicreg.wizard.Widget;
import com.sun.cns.basicreg.wizard.WidgetType;
import com.sun.cns.basicreg.wizard.util.I18N;

/**
 * This class represents an field object on the wizard.
 */
public class CmdLineFieldWidget extends CmdLineWidget
	implements Widget, ResponseWidget, TextWidget {

    /*
     * Label text shown before the response, marked when required.
     */
    private String displayText;
    /*
     * Response entered by the user.
     */
    private String response;
    /*
     * Size of the field.
     */
    private int length;

    /*
     * Constructor that creates a field widget.
     */
    public CmdLineFieldWidget(String text) {
	this.text = text;
	// The response starts empty rather than null, so getResponse returns a string before
	// setResponse is first called.
	response = "";
    }

    /*
     * Constructor that creates a field widget.
     */
    public CmdLineFieldWidget(
	Form form,
	String text,
	String reload,
	String required,
	String editable,
	String scrollable,
	String length,
	String defaultValue,
	String validPattern,
	String patternError,
	String validMatch,
	String matchError,
	String note,
	String fontSize,
	String fontStyle,
        String id,
	String newRow,
	String fontColor,
        String s508Name,
	String s508Desc,
        String mnemonic) {

	this.form = form;
	this.text = text;

	// Only a case-insensitive "yes" sets reload; null or any other value leaves it false.
	if ((reload != null) && (reload.equalsIgnoreCase("yes"))) {
	    this.reload = true;
	} else {
	    this.reload = false;
	}

	response = "";

	// A required field gets the localized required label put before its text; any other field gets
	// a single leading space.
	if ((required != null) && (required.equalsIgnoreCase("yes"))) {
	    this.required = true;
	    this.displayText = I18N.getString("is.required.lbl") + text;
	} else {
	    this.required = false;
	    this.displayText = " " + text;
	}

	if ((scrollable != null) && (scrollable.equalsIgnoreCase("yes"))) {
	    this.scrollable = true;
	} else {
	    this.scrollable = false;
	}

	// Editable is on by default: null or "yes" enables it, and any other value disables it.
	if ((editable == null) || (editable.equalsIgnoreCase("yes"))) {
	    this.editable = true;
	} else {
	    this.editable = false;
	}

	// A non-numeric length makes parseInt throw NumberFormatException; an absent length gives 30.
	if (length != null) {
	    this.length = Integer.parseInt(length);
	} else {
	    this.length = 30;
	}

	this.defaultValue = defaultValue;
	this.validPattern = validPattern;
	this.patternError = patternError;
	this.validMatch = validMatch;
	this.matchError = matchError;

	// The default is stored before this step, so the equality check in getResponse can match it; a
	// null or empty default leaves the response "".
	if ((defaultValue != null) && (defaultValue.length() > 0)) {
	    setResponse(defaultValue);
	}

	this.note = note;
	this.fontStyle = fontStyle;
	if (fontSize != null) {
	    this.fontSize = Integer.parseInt(fontSize);
	} else {
	    this.fontSize = 0;
	}

	this.id = id;

	// The default is the opposite of reload's: only "no" clears newRow, and null keeps it true.
	if ((newRow != null) && (newRow.equalsIgnoreCase("no"))) {
	    this.newRow = false;
	} else {
	    this.newRow = true;
	}

	this.fontColor = fontColor;
	this.s508Name = s508Name;
	this.s508Desc = s508Desc;
	this.mnemonic = mnemonic;
    }

    /*
     * Implementation of the Widget interface method.
     */
    public WidgetType getType() {
	return WidgetType.FIELD;
    }

    public String getDisplayText() {
	return displayText;
    }

    public void setDisplayText(String value) {
	displayText = value;
    }

    public String getResponse() {
	// A "$WID:" default stands for the text of the widget it names.
	if ((response != null) && response.equals(defaultValue) && (response.indexOf("$WID:") != -1)) {
	    return getDefaultValue();
	}
	return response;
    }

    public void setResponse(String response) {
	this.response = response;
    }

    public void draw() {
	StringBuffer output = new StringBuffer();

	output.append(getDisplayText());

	// The note goes in parentheses straight after the label, so " Name" with note "optional" and
	// response "Bob" prints " Name(optional) Bob".
	if (note != null) {
	    output.append("(" + note + ")");
	}

	output.append(" ");
	// The response is read through getResponse, so a "$WID:" default is printed in its resolved
	// form.
	output.append(getResponse());

	output.append("\n");

	System.out.print(output.toString());

    }

    public int getSize() {
	return length;
    }
}
