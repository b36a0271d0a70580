package com.sun.cns.basicreg.wizard.cli;

import com.sun.cns.basicreg.wizard.Form;
import com.sun.cns.basicreg.wizard.TextAreaWidget;
import com.sun.cns.basicreg.wizard.Widget;
import com.sun.cns.basicreg.wizard.WidgetType;

/**
 * This class represents an message object on the wizard.
 */
public class CmdLineMessageWidget extends CmdLineWidget
	implements Widget, TextAreaWidget {

    /*
     * Text shown for the message, marked when required.
     */
    private String displayText;

    /*
     * Number of columns on the text area.
     */
    private int columns;

    /*
     * Number of rows on the text area.
     */
    private int rows;

    /*
     * Constructor that creates an message object.
     */
    public CmdLineMessageWidget(String text) {
	// DisplayText stays null here, so draw() prints "null". Columns and rows stay 0.
	this.text = text;
    }

    /*
     * Constructor that creates an message widget.
     */
    public CmdLineMessageWidget(
	Form form,
	String text,
	String reload,
	String required,
	String editable,
	String scrollable,
	String columns,
	String rows,
	String note,
	String fontSize,
	String fontStyle,
        String id,
	String newRow,
	String fontColor,
	String s508Name,
	String s508Desc) {
	
	this.form = form;
	this.text = text;

	// Set reload.
	this.reload = ((reload != null) && (reload.equalsIgnoreCase("yes")));

	// Set required.
	if ((required != null) && (required.equalsIgnoreCase("yes"))) {
	    this.required = true;
	    // The required marker here is a literal "*", not the localized label that field widgets
	    // use.
	    displayText = "*" + text;
	} else {
	    this.required = false;
	    displayText = " " + text;
	}

	// Set editable flag.
	this.editable = ((editable == null) || (editable.equalsIgnoreCase("yes")));

	// Set scrollable flag.
	if ((scrollable != null) && (scrollable.equalsIgnoreCase("yes"))) {
	    this.scrollable = true;
	} else {
	    this.scrollable = false;
	}

	// Set the columns.
	if (columns != null) {
	    // Integer.parseInt throws on empty or non-numeric input. Absent columns give 80, and
	    // absent rows give 5.
	    this.columns = Integer.parseInt(columns);
	} else {
	    this.columns = 80;
	}

	// Set the rows.
	if (rows != null) {
	    this.rows = Integer.parseInt(rows);
	} else {
	    this.rows = 5;
	}

	this.note = note;
	this.fontStyle = fontStyle;
	if (fontSize != null) {
	    // A font size of 0 means none was given.
	    this.fontSize = Integer.parseInt(fontSize);
	} else {
	    this.fontSize = 0;
	}
	this.id = id;
	// A new row is started unless the value is "no", ignoring case.
	if ((newRow != null) && (newRow.equalsIgnoreCase("no"))) {
	    this.newRow = false;
	} else {
	    this.newRow = true;
	}
	this.fontColor = fontColor;
	this.s508Name = s508Name;
	this.s508Desc = s508Desc;
    }

    /*
     * Implementation of the Widget interface method.
     */
    public WidgetType getType() {
	return WidgetType.MESSAGE;
    }

    /*
     * Returns the text shown for the message.
     */
    public String getDisplayText() {
	return displayText;
    }

    public void setDisplayText(String value) {
	displayText = value;
    }

    /**
     * Required text "Email" with note "check" prints "*Email(check)" and a newline. Message
     * widgets are not counted in CmdLineForm numbering.
     */
    public void draw() {
	StringBuffer output = new StringBuffer();

	output.append(getDisplayText());

	if (note != null) {
	    output.append("(" + note + ")");
	}

	output.append("\n");

	System.out.print(output.toString());
    }

    public int getColumns() {
	return columns;
    }

    public int getRows() {
	return rows;
    }
}
