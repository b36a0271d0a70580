package com.sun.cns.basicreg.wizard.cli;

import com.sun.cns.basicreg.wizard.Form;
import com.sun.cns.basicreg.wizard.LinkWidget;
import com.sun.cns.basicreg.wizard.Widget;
import com.sun.cns.basicreg.wizard.WidgetType;

/**
 * This class represents an link widget on the wizard.
 */
public class CmdLineLinkWidget extends CmdLineWidget
	implements Widget, LinkWidget {

    /*
     * Title of the widget.
     */
    private String title = null;

    /*
     * URL to launch when the user clicks on the link.
     */
    private String url;

    /*
     * Flag that specifies if the link button needs to be drawn.
     */
    private boolean showButton = false;

    /*
     * Flag that specifies whether to terminate the wizard.
     */
    private boolean endsWizard = false;

    /*
     * Constructor that creates a link button.
     */
    public CmdLineLinkWidget(String text) {
	// Url stays null here, and showButton and endsWizard stay false.
	this.text = text;
    }

    /*
     * Constructor that creates a link widget.
     */
    public CmdLineLinkWidget(
	Form form,
	String text,
	String reload,
	String url,
	String title,
	String showButton,
	String endsWizard,
	String note,
        String id,
	String newRow,
	String editable,
        String s508Name,
	String s508Desc,
	String mnemonic) {

	// Reload, showButton and endsWizard are on only for "yes". Editable is on unless given
	// otherwise, and newRow is on unless "no".
	this.form = form;
	this.text = text;

	// Set reload flag.
	this.reload = ((reload != null) && (reload.equalsIgnoreCase("yes")));

	// Set url.
	this.url = url;

	// Set the title.
	this.title = title;

	// Set showButton flag.
	this.showButton = ((showButton != null) && (showButton.equalsIgnoreCase("yes")));

	// Set endsWizard flag.
	this.endsWizard = ((endsWizard != null) && (endsWizard.equalsIgnoreCase("yes")));

	this.note = note;
	this.s508Name = s508Name;
	this.s508Desc = s508Desc;
	this.mnemonic = mnemonic;
        this.id = id;
        if ((newRow != null) && (newRow.equalsIgnoreCase("no"))) {
	        this.newRow = false;
        } else {
	        this.newRow = true;
        }
        this.editable = ((editable == null) || (editable.equalsIgnoreCase("yes")));
    }

    /*
     * Implementation of the Widget interface method.
     */
    public WidgetType getType() {
	return WidgetType.LINK;
    }

    /**
     * The url is not printed, only the title indented two spaces. A null title prints as "  null".
     */
    public void draw() {
	StringBuffer output = new StringBuffer();

	output.append("  " + getTitle());
	output.append("\n");

	System.out.print(output.toString());
    }

    /*
     * Returns the URL for the link button.
     */
    public String getURL() {
	// CmdLineForm.getURL reaches this through the widget's position number on the form.
	return url;
    }

    /*
     * Sets the URL for the link button.
     */
    public void setURL(String value) {
	url = value;
    }


    public String getTitle() {
	return title;
    }

    public void setTitle(String value) {
	title = value;
    }

    public boolean getShowButton() {
	return showButton;
    }

    public void setShowButton(boolean showButton) {
	this.showButton = showButton;
    }

    /**
     * If true, CmdLineForm.getEndsWizard reports that choosing this link ends the wizard.
     */
    public boolean getEndsWizard() {
	return endsWizard;
    }

    public void setEndsWizard(boolean endsWizard) {
	this.endsWizard = endsWizard;
    }
}
