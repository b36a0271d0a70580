/*
 * Shared state and accessors for the command-line widgets: the fields each subclass constructor
 * fills from its attribute strings, plain getters and setters, and the abstract getType that each
 * subclass answers. These defaults apply whenever a constructor leaves a field alone; for example,
 * editable and newRow start true, mnemonic starts as "0" and fontSize as 0. getDefaultValue is the
 * only accessor with logic: a default holding "$WID:" is replaced by the text of the form widget
 * whose id follows the marker. equals compares id, text and type.
 */
package com.sun.cns.basicreg.wizard.cli;

import com.sun.cns.basicreg.wizard.Form;
import com.sun.cns.basicreg.wizard.Widget;
import com.sun.cns.basicreg.wizard.WidgetType;

/**
 * Base class for widgets.
 */
public abstract class CmdLineWidget {

    /**
     * The form that owns the widget; getDefaultValue needs it to look up "$WID:" references.
     */
    protected Form form;
    protected String id = null;
    /**
     * Label text; CmdLineRadioBoxWidget keeps its label in its own title field instead.
     */
    protected String text;
    protected boolean reload = false;
    protected boolean required = false;
    protected boolean editable = true;
    protected boolean scrollable = false;
    /**
     * The raw default, which may contain "$WID:"; read it through getDefaultValue to get the
     * resolved value.
     */
    protected String defaultValue = null;
    protected String validPattern = null;
    protected String patternError = null;
    protected String validMatch = null;
    protected String matchError = null;
    protected String note = null;
    protected String s508Name = null;
    protected String s508Desc = null;
    /**
     * Starts as "0" rather than null. The password and select constructors overwrite it with
     * whatever they are given, including null.
     */
    protected String mnemonic = "0";
    protected int fontSize = 0;
    protected String fontStyle = null;
    protected String fontColor = null;
    /**
     * True unless a constructor saw "no".
     */
    protected boolean newRow = true;
    protected String parentId = null;
    protected boolean asset = false;
    protected String htmlFormId = null;
    protected String limitedHtmlFormId = null;

    protected WidgetType type = null;

    /**
     *
     * @return Form
     */
    public com.sun.cns.basicreg.wizard.Form getForm() {
        return form;
    }

    /**
     *
     * @param form
     */
    public void setForm(Form form) {
        this.form = form;
    }

    /**
     *
     * @return String
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     *
     * @return String
     */
    public String getText() {
        return text;
    }

    /**
     *
     * @param text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     *
     * @return boolean
     */
    public boolean isReload() {
        return reload;
    }

    /**
     *
     * @param reload
     */
    public void setReload(boolean reload) {
        this.reload = reload;
    }

    /**
     *
     * @return boolean
     */
    public boolean isRequired() {
        return required;
    }

    /**
     *
     * @param required
     */
    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     *
     * @return boolean
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     *
     * @param editable
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     *
     * @return boolean
     */
    public boolean isScrollable() {
        return scrollable;
    }

    /**
     *
     * @param scrollable
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     *
     * @return String
     */
    public String getDefaultValue() {
        // A null default returns null without touching form.
        if (defaultValue == null) {
            return null;
        }

        // Anything before the marker is ignored, and the rest is taken as a widget id. Example:
        // "$WID:name" returns getText() of form.getWidgetById("name"), while a plain "Smith" is
        // returned unchanged.
        int widFlagIndex = defaultValue.indexOf("$WID:");
        if (widFlagIndex == -1) {
            return defaultValue;
        }

        // A marker at the very end, such as "$WID:", has no id and gives null.
        if (widFlagIndex + ("$WID:").length() >= defaultValue.length()) {
            return null;
        }

        String widgetId = defaultValue.substring(widFlagIndex + ("$WID:").length());

        // form must be set at this point; the short subclass constructors do not set it.
        Widget widget = form.getWidgetById(widgetId);

        return widget.getText();
    }

    /**
     *
     * @param defaultValue
     */
    public void setDefaultValue(String defaultValue) {
        // Stores the raw string; resolution happens on read in getDefaultValue.
        this.defaultValue = defaultValue;
    }

    /**
     *
     * @return String
     */
    public String getValidPattern() {
        return validPattern;
    }

    /**
     *
     * @param validPattern
     */
    public void setValidPattern(String validPattern) {
        this.validPattern = validPattern;
    }

    /**
     *
     * @return String
     */
    public String getPatternError() {
        return patternError;
    }

    /**
     *
     * @param patternError
     */
    public void setPatternError(String patternError) {
        this.patternError = patternError;
    }

    /**
     *
     * @return String
     */
    public String getValidMatch() {
        return validMatch;
    }

    /**
     *
     * @param validMatch
     */
    public void setValidMatch(String validMatch) {
        this.validMatch = validMatch;
    }

    /**
     *
     * @return String
     */
    public String getMatchError() {
        return matchError;
    }

    /**
     *
     * @param matchError
     */
    public void setMatchError(String matchError) {
        this.matchError = matchError;
    }

    /**
     *
     * @return String
     */
    public String getNote() {
        return note;
    }

    /**
     *
     * @param note
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     *
     * @return String
     */
    public String gets508Name() {
        return s508Name;
    }

    /**
     *
     * @param s508Name
     */
    public void sets508Name(String s508Name) {
        this.s508Name = s508Name;
    }

    /**
     *
     * @return String
     */
    public String gets508Desc() {
        return s508Desc;
    }

    /**
     *
     * @param s508Desc
     */
    public void sets508Desc(String s508Desc) {
        this.s508Desc = s508Desc;
    }

    /**
     *
     * @return String
     */
    public String getMnemonic() {
        return mnemonic;
    }

    /**
     *
     * @param mnemonic
     */
    public void setMnemonic(String mnemonic) {
        this.mnemonic = mnemonic;
    }

    /**
     *
     * @return int
     */
    public int getFontSize() {
        return fontSize;
    }

    /**
     *
     * @param fontSize
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     *
     * @return String
     */
    public String getFontStyle() {
        return fontStyle;
    }

    /**
     *
     * @param fontStyle
     */
    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    /**
     *
     * @return String
     */
    public String getFontColor() {
        return fontColor;
    }

    /**
     *
     * @param fontColor
     */
    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    /**
     *
     * @return boolean
     */
    public boolean isNewRow() {
        return newRow;
    }

    /**
     *
     * @param newRow
     */
    public void setNewRow(boolean newRow) {
        this.newRow = newRow;
    }

    /**
     *
     * @return String
     */
    public String getParentId() {
        return parentId;
    }

    /**
     *
     * @param parentId
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     *
     * @param asset
     */
    public void setAsset(boolean asset) {
        this.asset = asset;
    }

    /**
     *
     * @return boolean
     */
    public boolean isAsset() {
        return this.asset;
    }

    /**
     *
     * @return String
     */
    public String getHTMLFormId() {
        return this.htmlFormId;
    }

    /**
     *
     * @param htmlFormId
     */
    public void setHTMLFormId(String htmlFormId) {
        this.htmlFormId = htmlFormId;
    }

    /**
     *
     * @return String
     */
    public String getLimitedHTMLFormId() {
    	return this.limitedHtmlFormId;
    }
    
    /**
     * 
     * @param htmlFormId
     */
    public void setLimitedHTMLFormId(String htmlFormId) {
    	this.limitedHtmlFormId = htmlFormId;
    }
    
    /**
     *
     * @return WidgetType enumeration type
     */
    public abstract WidgetType getType();

    /**
     *
     * @param widget
     * @return boolean
     */
    public boolean equals(Widget widget) {
        // All three must match, and both ids and both texts must be non-null, so two widgets
        // without an id are never equal. This overloads equals with a Widget parameter, so it is
        // chosen only when the argument's static type is Widget.
        return ((id != null) && (widget.getId() != null) &&
                (id.equals(widget.getId()))) &&
                ((text != null) && (widget.getText() != null) &&
                (text.equals(widget.getText()))) &&
                getType().equals(widget.getType());
    }

}
