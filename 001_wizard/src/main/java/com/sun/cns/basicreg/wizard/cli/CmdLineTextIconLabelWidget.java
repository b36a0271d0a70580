/*
 * Holds a label that pairs text with an icon. The constructor stores the text, title, icon file
 * name and description, and turns the reload, newRow and editable strings into flags. The icon
 * fields are only stored and returned. draw prints nothing, so on the command line this widget
 * produces no output.
 */
package com.sun.cns.basicreg.wizard.cli;

import com.sun.cns.basicreg.wizard.Form;
import com.sun.cns.basicreg.wizard.TextIconLabelWidget;
import com.sun.cns.basicreg.wizard.Widget;
import com.sun.cns.basicreg.wizard.WidgetType;

public class CmdLineTextIconLabelWidget extends CmdLineWidget implements Widget, TextIconLabelWidget {

    /**
     * A title separate from the inherited text: getTitle and setTitle use this field, while
     * getText uses the base field.
     */
    private String title = null;
    private String labelIconFilename = null;
    private String labelIconDescription = null;

    /**
     *
     * @param form
     * @param text
     * @param reload
     * @param title
     * @param labelIconFilename
     * @param labelIconDescription
     * @param id
     * @param newRow
     * @param editable
     * @param s508Name
     * @param s508Desc
     */
    public CmdLineTextIconLabelWidget(Form form, String text, String reload,
            String title, String labelIconFilename,
            String labelIconDescription, String id,
            String newRow, String editable, String s508Name, String s508Desc) {
        this.form = form;
        this.text = text;


        // reload is on only for "yes" and newRow is off only for "no"; editable is on when missing
        // or "yes". All comparisons ignore case.
        if ((reload != null) && (reload.equalsIgnoreCase("yes"))) {
            this.reload = true;
        } else {
            this.reload = false;
        }


        this.title = title;


        this.id = id;


        if ((newRow != null) && (newRow.equalsIgnoreCase("no"))) {
            this.newRow = false;
        } else {
            this.newRow = true;
        }


        this.labelIconFilename = labelIconFilename;
        this.labelIconDescription = labelIconDescription;


        if ((editable == null) || (editable.equalsIgnoreCase("yes"))) {
            this.editable = true;
        } else {
            this.editable = false;
        }


        // Stored for the getters only; nothing in this class reads them.
        this.s508Name = s508Name;
        this.s508Desc = s508Desc;
    }

    /**
     *
     * @return WidgetType
     */
    @Override
    public WidgetType getType() {
        return WidgetType.TEXTICONLABEL;
    }

    /**
     * Prints nothing.
     */
    public void draw() {
    }

    /**
     *
     * @return String
     */
    public String getLabelIconFilename() {
        return this.labelIconFilename;
    }

    /**
     *
     * @return String
     */
    public String getLabelIconDescription() {
        return this.labelIconDescription;
    }

    /**
     *
     * @return String
     */
    public String getTitle() {
        return this.title;
    }

    /**
     *
     * @param value
     */
    public void setTitle(String value) {
        this.title = value;
    }
}
