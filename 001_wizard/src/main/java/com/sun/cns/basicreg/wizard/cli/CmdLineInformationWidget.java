package com.sun.cns.basicreg.wizard.cli;

import com.sun.cns.basicreg.wizard.Form;
import com.sun.cns.basicreg.wizard.TextAreaWidget;
import com.sun.cns.basicreg.wizard.Widget;
import com.sun.cns.basicreg.wizard.WidgetType;

/**
 * This class represents an information object on the wizard.
 */
public class CmdLineInformationWidget extends CmdLineWidget
	implements Widget, TextAreaWidget {

    /*
     * Number of columns on the text area.
     */
    private int columns;

    /*
     * Number of rows on the text area.
     */
    private int rows;

    /*
     * Constructor that creates an information object.
     */
    public CmdLineInformationWidget(String text) {
	// Columns and rows stay 0 here, because the defaults of 80 and 5 are applied only by the full
	// constructor.
	this.text = text;
    }

    /*
     * Constructor that creates an information widget.
     */
    public CmdLineInformationWidget(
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
	String fontColor) {
	
	this.form = form;
	this.text = text;

	// Set reload.
	this.reload = ((reload != null) && (reload.equalsIgnoreCase("yes")));

	// Set required.
	if ((required != null) &&
	    (required.equalsIgnoreCase("yes"))) {
	    this.required = true;
	} else {
	    this.required = false;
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
	// A font size of 0 means none was given.
	if (fontSize != null) {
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
    }

    /*
     * Implementation of the Widget interface method.
     */
    public WidgetType getType() {
	return WidgetType.INFORMATION;
    }

    /**
     * The note and required state are not drawn. Null text prints only a newline.
     */
    public void draw() {
	StringBuffer output = new StringBuffer();

	String textInformation = getText();
	if (textInformation != null) {
	    output.append(text);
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
