package com.sun.cns.basicreg.wizard.cli;

import com.sun.cns.basicreg.wizard.Form;
import com.sun.cns.basicreg.wizard.HTMLWidget;
import com.sun.cns.basicreg.wizard.Widget;
import com.sun.cns.basicreg.wizard.WidgetType;

/**
 * This class represents an HTML widget on the wizard.
 */
public class CmdLineHTMLWidget extends CmdLineWidget
	implements Widget, HTMLWidget {

    /*
     * Title of the widget.
     */
    private String title = null;

    /*
     * Constructor that creates an HTML widget.
     */
    public CmdLineHTMLWidget(
	Form form,
	String text,
	String reload,
	String title,
	String editable,
	String scrollable,
        String id) {
	
	// Although nothing is drawn, CmdLineForm still counts this widget when numbering jump and link
	// items.
	this.form = form;
	// Reload and scrollable are on only for "yes". Editable is on unless it is given as something
	// else.
	this.text = text;

	// Set reload flag.
	this.reload = ((reload != null) && (reload.equalsIgnoreCase("yes")));

	// Set title.
	this.title = title;

	// Set editable flag.
	this.editable = ((editable == null) || (editable.equalsIgnoreCase("yes")));

	// Set scrollable flag.
	this.scrollable = ((scrollable != null) && (scrollable.equalsIgnoreCase("yes")));

	this.id = id;
    }

    /*
     * Implementation of the Widget interface method.
     */
    public WidgetType getType() {
	return WidgetType.HTML;
    }

    /*
     * HTML widgets are not shown on the command line.
     */
    public void draw() {
    }

    public String getTitle() {
	return title;
    }

    public void setTitle(String value) {
	title = value;
    }
}
