/*
 * Mutable description of one form field: a type code from the constants below plus text, font,
 * layout, grouping and navigation settings, each kept in a plain field behind a getter and setter.
 * No setter validates or converts its input, and nothing is derived, so a Field holds exactly what
 * was last set. Fields never set keep Java defaults: null strings and objects, false flags, and 0
 * for ints, so type starts as CUSTOM_FIELD_TYPE. FieldPanel reads the type, prenote, subnote,
 * error, mnemonic and scrollable flag when it lays out one labelled component.
 */
package com.sun.cns.basicreg.wizard.swing;

public class Field {

    // Field Types
    public static final int CUSTOM_FIELD_TYPE = 0;
    /**
     * TEXT_FIELD_TYPE, COMBO_BOX_TYPE and PASSWORD_FIELD_TYPE are the only types whose label
     * FieldPanel forces to the shared maximum label width, links to the component with setLabelFor
     * and gives a mnemonic.
     */
    public static final int TEXT_FIELD_TYPE = 1;
    public static final int COMBO_BOX_TYPE = 2;
    public static final int CHECK_BOX_TYPE = 3;
    public static final int PASSWORD_FIELD_TYPE = 4;
    public static final int RADIO_BOX_TYPE = 5;
    public static final int MESSAGE_FIELD_TYPE = 6;
    public static final int LABEL_FIELD_TYPE = 7;
    /**
     * For this type with isScrollable set, FieldPanel caps the scroll viewport's preferred height
     * at 350 when the parent dialog is a WizardDialog; for example, a preferred height of 500
     * becomes 350, while 200 stays 200.
     */
    public static final int EDITOR_FIELD_TYPE = 8;
    public static final int HIDDEN_TYPE = 9;
    public static final int IGNORED_TYPE = 10;
    // Members
    private int type;
    private String id;
    private String label;
    /**
     * Drawn under the component in a 10 point font; null or whitespace-only text adds no line.
     */
    private String subnote;
    /**
     * Drawn before the component on the label's row. If both this and the label are null, the
     * component is added on its own with no row panel; a blank but non-null prenote still builds
     * the row, only without the prenote text.
     */
    private String prenote;
    /**
     * Used only when the panel is built with error support; a null error is shown as a single
     * space so the error line keeps its height before any error is set.
     */
    private String error;
    private boolean isEditable;
    private boolean isRequired;
    private String validPattern;
    private int length;
    private String fontFamily;
    private String fontStyle;
    private int fontSize;
    /**
     * When true, FieldPanel wraps the component in a focusable JScrollPane instead of adding it
     * directly.
     */
    private boolean isScrollable;
    private int numberColumns;
    private int numberRows;
    private String labelIconFilename;
    private String labelIconDescription;
    private String slaveId;
    private String slaveValue;
    private boolean isContinueCheck;
    private boolean isSelectRadio;
    private String buttonGroupId;
    private String nextFormIdIfSelected;
    private boolean isVertical;
    private boolean isNewRow;
    private Object[] population;
    private Object initialValue;
    private String s508Name;
    private String s508Desc;
    /**
     * Kept as text but passed through Integer.parseInt before use as a key code, so it must be
     * decimal digits such as "65"; any other text throws NumberFormatException while the panel or
     * button is built.
     */
    private String mnemonic;
    // 
    // Methods
    //
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSubnote() {
        return subnote;
    }

    public void setSubnote(String subnote) {
        this.subnote = subnote;
    }

    public String getPrenote() {
        return prenote;
    }

    public void setPrenote(String prenote) {
        this.prenote = prenote;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Returns the raw int; a Field whose type was never set reports 0, which is CUSTOM_FIELD_TYPE.
     */
    public int getType() {
        return type;
    }

    /**
     * Any int is accepted; a value outside 0 to 10 matches none of the type constants, so
     * FieldPanel's type checks all fail and the label gets no fixed width or mnemonic.
     */
    public void setType(int type) {
        this.type = type;
    }

    public boolean getIsEditable() {
        return isEditable;
    }

    public void setIsEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public boolean getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    public String getValidPattern() {
        return validPattern;
    }

    public void setValidPattern(String validPattern) {
        this.validPattern = validPattern;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public boolean getIsScrollable() {
        return isScrollable;
    }

    public void setIsScrollable(boolean isScrollable) {
        this.isScrollable = isScrollable;
    }

    public int getNumberColumns() {
        return numberColumns;
    }

    public void setNumberColumns(int numberColumns) {
        this.numberColumns = numberColumns;
    }

    public int getNumberRows() {
        return numberRows;
    }

    public void setNumberRows(int numberRows) {
        this.numberRows = numberRows;
    }

    public String getLabelIconFilename() {
        return labelIconFilename;
    }

    public void setLabelIconFilename(String labelIconFilename) {
        this.labelIconFilename = labelIconFilename;
    }

    public String getLabelIconDescription() {
        return labelIconDescription;
    }

    public void setLabelIconDescription(String labelIconDescription) {
        this.labelIconDescription = labelIconDescription;
    }

    public String getSlaveId() {
        return slaveId;
    }

    public void setSlaveId(String slaveId) {
        this.slaveId = slaveId;
    }

    public String getSlaveValue() {
        return slaveValue;
    }

    public void setSlaveValue(String slaveValue) {
        this.slaveValue = slaveValue;
    }

    /**
     * Returns the stored array itself rather than a copy, so changing its elements changes this
     * Field.
     */
    public Object[] getPopulation() {
        return population;
    }

    /**
     * Keeps the caller's array reference, so later changes the caller makes to that array are seen
     * here.
     */
    public void setPopulation(Object[] population) {
        this.population = population;
    }

    public boolean getIsContinueCheck() {
        return isContinueCheck;
    }

    public void setIsContinueCheck(boolean isContinueCheck) {
        this.isContinueCheck = isContinueCheck;
    }

    public boolean getIsSelectRadio() {
        return isSelectRadio;
    }

    public void setIsSelectRadio(boolean isSelectRadio) {
        this.isSelectRadio = isSelectRadio;
    }

    public String getButtonGroupId() {
        return buttonGroupId;
    }

    public void setButtonGroupId(String buttonGroupId) {
        this.buttonGroupId = buttonGroupId;
    }

    public String getNextFormIdIfSelected() {
        return nextFormIdIfSelected;
    }

    public void setNextFormIdIfSelected(String nextFormIdIfSelected) {
        this.nextFormIdIfSelected = nextFormIdIfSelected;
    }

    public boolean getIsVertical() {
        return isVertical;
    }

    public void setIsVertical(boolean isVertical) {
        this.isVertical = isVertical;
    }

    public boolean getIsNewRow() {
        return isNewRow;
    }

    public void setIsNewRow(boolean isNewRow) {
        this.isNewRow = isNewRow;
    }

    public Object getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(Object initialValue) {
        this.initialValue = initialValue;
    }

    public String gets508Name() {
	return s508Name;
    }

    public void sets508Name(String s508Name) {
        this.s508Name = s508Name;
    }

    public String gets508Desc() {
	return s508Desc;
    }

    public void sets508Desc(String s508Desc) {
        this.s508Desc = s508Desc;
    }
    
    public String getMnemonic() {
        return mnemonic;
    }

    public void setMnemonic(String mnemonic) {
        this.mnemonic = mnemonic;
    }

}
