/*
 * A command-line password field. The constructor turns the yes/no and numeric strings of a form
 * description into flags, a label and a size. draw prints the label with the response masked as
 * asterisks. getResponse returns what was set, except that while the response still equals a
 * "$WID:" default it returns the text of the widget that default names. Shared flags such as
 * required, editable and reload live in CmdLineWidget; only the prefixed label, the response and
 * the length belong here.
 */
package com.sun.cns.basicreg.wizard.cli;

import com.sun.cns.basicreg.wizard.Form;
import com.sun.cns.basicreg.wizard.ResponseWidget;
import com.sun.cns.basicreg.wizard.TextWidget;
import com.sun.cns.basicreg.wizard.Widget;
import com.sun.cns.basicreg.wizard.WidgetType;
import com.sun.cns.basicreg.wizard.util.I18N;

public class CmdLinePasswordWidget extends CmdLineWidget implements Widget, ResponseWidget, TextWidget {

    /**
     * Label as printed by draw: the required-label prefix plus the text when required, otherwise
     * one leading space plus the text.
     */
    private String displayText;
    private String response;
    /**
     * Field size from the length attribute, 30 when the attribute is absent; draw does not use it,
     * and only getSize reads it.
     */
    private int length;

    /**
     *
     * @param text
     */
    public CmdLinePasswordWidget(String text) {
        this.text = text;
        // The response starts empty, so draw prints no asterisks until setResponse is called.
        this.response = "";
    }

    /**
     *
     * @param form
     * @param text
     * @param reload
     * @param required
     * @param editable
     * @param scrollable
     * @param length
     * @param defaultValue
     * @param validPattern
     * @param patternError
     * @param validMatch
     * @param matchError
     * @param note
     * @param fontSize
     * @param fontStyle
     * @param id
     * @param newRow
     * @param fontColor
     * @param s508Name
     * @param s508Desc
     * @param mnemonic
     */
    public CmdLinePasswordWidget(Form form, String text, String reload,
            String required, String editable, String scrollable,
            String length, String defaultValue,
            String validPattern, String patternError, String validMatch,
            String matchError, String note, String fontSize,
            String fontStyle, String id, String newRow, String fontColor,
            String s508Name, String s508Desc, String mnemonic) {

        this.form = form;
        this.text = text;

        // reload becomes true only for "yes" in any case; null or any other value gives false.
        if ((reload != null) && (reload.equalsIgnoreCase("yes"))) {
            this.reload = true;
        } else {
            this.reload = false;
        }

        this.response = "";

        if ((required != null) && (required.equalsIgnoreCase("yes"))) {
            this.required = true;
            this.displayText = I18N.getString("is.required.lbl") + text;
        } else {
            this.required = false;
            this.displayText = " " + text; // So *[] above texts line up
        }

        // editable works the other way round: a missing value means editable, and any value other
        // than "yes" turns it off.
        if ((editable == null) || (editable.equalsIgnoreCase("yes"))) {
            this.editable = true;
        } else {
            this.editable = false;
        }

        if ((scrollable != null) && (scrollable.equalsIgnoreCase("yes"))) {
            this.scrollable = true;
        } else {
            this.scrollable = false;
        }


        if (length != null) {
            // A non-numeric length throws NumberFormatException out of the constructor.
            this.length = Integer.parseInt(length);
        } else {
            this.length = 30;
        }

        this.defaultValue = defaultValue;
        this.validPattern = validPattern;
        this.patternError = patternError;
        this.validMatch = validMatch;
        this.matchError = matchError;

        // A non-empty default becomes the starting response, and getResponse later resolves it if
        // it holds "$WID:".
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

        // newRow stays true unless the value is "no" in any case.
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

    /**
     *
     * @return WidgetType
     */
    @Override
    public WidgetType getType() {
        return WidgetType.PASSWORD;
    }

    /**
     *
     * @return String
     */
    public String getDisplayText() {
        return displayText;
    }

    /**
     *
     * @return String
     */
    public String getResponse() {
        // A "$WID:" default stands for the text of the widget it names.
        if ((response != null) && response.equals(defaultValue) && (response.indexOf("$WID:") != -1)) {
            // The base getDefaultValue does the resolution. Once a different response is set, the
            // raw response is returned instead. Example: a default "$WID:mail" with an untouched
            // response gives the text of the widget with id "mail".
            return getDefaultValue();
        }
        return response;
    }

    /**
     *
     * @param response
     */
    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Prints the label followed by one asterisk per response character.
     */
    public void draw() {
        StringBuffer output = new StringBuffer();

        output.append(getDisplayText());

        if (note != null) {
            output.append("(" + note + ")");
        }

        output.append(" ");

        // This counts the resolved response, so a "$WID:" default is masked at the length of the
        // named widget's text. Example: displayText " Password", note "min 8" and response "abc"
        // print " Password(min 8) ***".
        char[] chars = getResponse().toCharArray();

        for (int i = 0; i < chars.length; i++) {
            output.append("*");
        }
        output.append("\n");

        // Write the output to System.out
        System.out.print(output.toString());

    }

    /**
     * Returns the configured length, 30 by default.
     */
    public int getSize() {
        return this.length;
    }

}
