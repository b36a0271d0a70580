package com.sun.cns.basicreg.wizard.cli;

import com.sun.cns.basicreg.wizard.Form;
import com.sun.cns.basicreg.wizard.JumpWidget;
import com.sun.cns.basicreg.wizard.Widget;
import com.sun.cns.basicreg.wizard.WidgetType;

import java.util.logging.Logger;

/**
 * This class represents an jump widget on the wizard.
 */
public class CmdLineJumpWidget extends CmdLineWidget
    implements Widget, JumpWidget {

    private static final Logger LOG =
    Logger.getLogger(CmdLineJumpWidget.class.getName());
    
    /*
     * Title of the widget.
     */
    private String title = null;

    /*
     * Identifier of the form to jump.
     */
    private String jumpToFormIdentifier;

    /*
     * Flag that specifies if the jump button needs to be drawn.
     */
    private boolean showButton = false;

    /*
     * Constructor that creates a jump widget.
     */
    public CmdLineJumpWidget(
        Form form,
        String text,
        String reload,
        String jumpToFormIdentifier,
        String title,
        String showButton,
        String note,
        String id,
        String newRow,
        String editable,
	String s508Name,
	String s508Desc,
        String mnemonic) {

        // Reload and showButton are on only for "yes". Editable is on unless given otherwise, and
        // newRow is on unless "no".
        this.form = form;
        this.text = text;

        // Set reload flag.
        this.reload = ((reload != null) && (reload.equalsIgnoreCase("yes")));

        // Set jump to the form identifier.
        this.jumpToFormIdentifier = jumpToFormIdentifier;

        // Set the title.
        this.title = title;

        // Set showButton flag.
        this.showButton = ((showButton != null) && (showButton.equalsIgnoreCase("yes")));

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
	return WidgetType.JUMP;
    }

    /**
     * Only the title is printed, indented two spaces. A null title prints as "  null".
     */
    public void draw() {
	StringBuffer output = new StringBuffer();

	output.append("  " + getTitle());
	output.append("\n");

	System.out.print(output.toString());
    }

    /*
     * Returns the form identifier to jump to, when the jump widget is clicked.
     */
    public String getJumpToFormIdentifier() {
	// CmdLineForm.getJumpToFormIdentifier reaches this through the widget's position number on the
	// form.
	return jumpToFormIdentifier;
    }

    public void setJumpToFormIdentifier(String value) {
	jumpToFormIdentifier = value;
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
}
