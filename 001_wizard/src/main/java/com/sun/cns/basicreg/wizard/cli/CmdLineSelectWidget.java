/*
 * A command-line checkbox or radio option. The long constructor turns attribute strings into flags
 * and normalises the select type. draw prints one indented line with an optional required star, a
 * bracket marked x when selected, and the text. selected comes from the constructor's "selected"
 * attribute and later from setSelected, for example when CmdLineRadioBoxWidget applies its
 * default. getSlaveValue resolves a "$WID:" reference against the owning form the way
 * CmdLineWidget.getDefaultValue does, so form must be set when that marker is present.
 */
package com.sun.cns.basicreg.wizard.cli;

import com.sun.cns.basicreg.wizard.Form;
import com.sun.cns.basicreg.wizard.SelectWidget;
import com.sun.cns.basicreg.wizard.Widget;
import com.sun.cns.basicreg.wizard.WidgetType;

public class CmdLineSelectWidget extends CmdLineWidget implements Widget, SelectWidget {

    protected boolean selected;
    private String selectType;
    private String groupId;
    /**
     * Number of spaces that draw() puts before each option line.
     */
    private static final int numberOfTimes = 4;
    private boolean onClickNext;
    private String slaveId;
    private String slaveValue;
    /**
     * Form id recorded for this option when it is selected; this class only stores and returns it.
     */
    private String nextFormIdIfSelected = null;
    private boolean continueCheck = false;

    /**
     * The short constructors leave form and selectType unset; only the long constructor normalises
     * selectType.
     */
    public CmdLineSelectWidget() {
        this.text = "";
        this.selected = false;
        this.onClickNext = false;
    }

    /**
     *
     * @param text
     */
    public CmdLineSelectWidget(String text) {
        this.text = text;
        this.selected = false;
        this.onClickNext = false;
    }

    /**
     *
     * @param form
     * @param text
     * @param reload
     * @param id
     * @param required
     * @param editable
     * @param validPattern
     * @param patternError
     * @param validMatch
     * @param matchError
     * @param note
     * @param fontSize
     * @param fontStyle
     * @param newRow
     * @param fontColor
     * @param slaveId
     * @param slaveValue
     * @param continueCheck
     * @param selectType
     * @param groupId
     * @param selected
     * @param nextFormIdIfSelected
     * @param s508Name
     * @param s508Desc
     * @param mnemonic
     */
    public CmdLineSelectWidget(Form form, String text, String reload,
            String id, String required, String editable,
            String validPattern, String patternError,
            String validMatch, String matchError,
            String note, String fontSize, String fontStyle,
            String newRow, String fontColor,
            String slaveId,
            String slaveValue, String continueCheck, String selectType,
            String groupId, String selected, String nextFormIdIfSelected,
            String s508Name, String s508Desc, String mnemonic) {

        this.form = form;
        this.text = text;

        if ((reload != null) && (reload.equalsIgnoreCase("yes"))) {
            this.reload = true;
        } else {
            this.reload = false;
        }

        this.id = id;


        if ((required != null) && (required.equalsIgnoreCase("yes"))) {
            this.required = true;
        } else {
            this.required = false;
        }


        if ((editable == null) || (editable.equalsIgnoreCase("yes"))) {
            this.editable = true;
        } else {
            this.editable = false;
        }


        this.validPattern = validPattern;
        this.patternError = patternError;
        this.validMatch = validMatch;
        this.matchError = matchError;

        this.note = note;
        this.fontStyle = fontStyle;

        if (fontSize != null) {
            this.fontSize = Integer.parseInt(fontSize);
        } else {
            this.fontSize = 0;
        }

        if ((newRow != null) && (newRow.equalsIgnoreCase("no"))) {
            this.newRow = false;
        } else {
            this.newRow = true;
        }

        this.fontColor = fontColor;

        this.slaveId = slaveId;
        this.slaveValue = slaveValue;

        // continueCheck and selected, like reload and required, are true only for "yes" in any
        // case.
        this.continueCheck = ((continueCheck != null) && (continueCheck.equalsIgnoreCase("yes"))) ? true : false;

        if (selectType != null) {
            // "radio" in any case becomes "radio", and any other value becomes "check". With the
            // default below for null, the long constructor always leaves one of these two strings.
            this.selectType = (selectType.equalsIgnoreCase("radio")) ? "radio" : "check";
        } else {
            this.selectType = "check";
        }

        this.groupId = groupId;

        this.selected = ((selected != null) && (selected.equalsIgnoreCase("yes"))) ? true : false;
        this.nextFormIdIfSelected = nextFormIdIfSelected;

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
        return WidgetType.SELECT;
    }

    /**
     *
     * @return boolean
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     *
     * @param selected
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     *
     * @return String
     */
    public String getSelectType() {
        return this.selectType;
    }

    /**
     *
     * @return String
     */
    public String getGroupId() {
        return this.groupId;
    }

    /**
     *
     * @return String
     */
    public String getSlaveId() {
        return this.slaveId;
    }

    /**
     *
     * @return String
     */
    public String getSlaveValue() {

        if (this.slaveValue == null) {
            return null;
        }

        // Text before the marker is ignored, and everything after it is taken as a widget id.
        // Example: "$WID:country" returns the text of the form widget with id "country", while
        // "fixed" is returned as is.
        int widFlagIndex = this.slaveValue.indexOf("$WID:");

        if (widFlagIndex == -1) {
            return this.slaveValue;
        }

        // A marker with nothing after it, as in "abc$WID:", gives null.
        if (widFlagIndex + "$WID:".length() >= this.slaveValue.length()) {
            return null;
        }

        String widgetId = this.slaveValue.substring(widFlagIndex + "$WID:".length());

        Widget widget = this.form.getWidgetById(widgetId);

        return widget.getText();
    }

    /**
     *
     * @return String
     */
    public String getNextFormIdIfSelected() {
        return nextFormIdIfSelected;
    }

    /**
     *
     * @return boolean
     */
    public boolean isContinueCheck() {
        return this.continueCheck;
    }

    public void draw() {
        // Uses the default indentation of numberOfTimes, which is four spaces.
        draw(numberOfTimes);
    }

    /**
     *
     * @param times
     */
    public void draw(int times) {
        // Example: a required, selected option "Email" with times 4 prints "    *[x] Email". An
        // unselected optional one prints "    [ ] Email", one column to the left of required
        // options.
        StringBuffer output = new StringBuffer();
        output = repeat(output, times);

        // Mark required value with an asterisk
        if (this.required) {
            output.append("*");
        }


        output.append("[");

        if (isSelected()) {
            output.append("x");
        } else {
            // Leave it blank
            output.append(" ");
        }

        output.append("]");

        output.append(" ");

        output.append(getText());

        output.append("\n");

        // Write the output to System.out
        System.out.print(output.toString());
    }

    /**
     * Appends times spaces to the given buffer and returns the same buffer; zero or a negative
     * count adds nothing.
     */
    private StringBuffer repeat(StringBuffer output, int times) {

        for (int i = 0; i < times; i++) {
            output.append(" ");
        }

        return output;
    }
}
