package com.sun.cns.basicreg.wizard;

/**
 * A Widget collects a variable-sized field of data from the user.
 * 
 */
public interface Widget {
    /**
     * @return the Form for the Wizard.
     */
    Form getForm();
    
    /**
     * @return the Widget type
     */
    WidgetType getType();

    /**
     * @return true if the Widget should be reloaded, false otherwise
     */
    boolean isReload();
    
    /**
     * Set whether the Widget needs reloading.
     *
     * @param flag  true if the Widget should be reloaded, false otherwise
     */
    void setReload(boolean flag);
    
    /**
     * @return the value for the widget
     */
    String getText();
    
    /**
     * Set the value for the widget.
     *
     * @param text  the text
     */
    void setText(String text);
    
    /**
     * Draw the widget.
     */
    void draw();
    
    /**
     * @return true if the Widget is required.
     */
    boolean isRequired();

    /**
     * @return true if the Widget is editable.
     */
    boolean isEditable();

    /**
     * @return true if the Widget is scrollable.
     */
    boolean isScrollable();

    /**
     * @return the default value.
     */
    String getDefaultValue();
    
    /**
     * @return the validation pattern.
     */
    String getValidPattern();

    /**
     * @return the error for the validation pattern.
     */
    String getPatternError();

    /**
     * @return the validation match.
     */
    String getValidMatch();

    /**
     * @return the error for the validation match.
     */
    String getMatchError();
    
    /**
     * @return the text for the note.
     */
    String getNote();
    
    /**
     * @return the font size.
     */
    int getFontSize();
    
    /**
     * @return the font style.
     */
    String getFontStyle();
    
    /**
     * @return the widget ID.
     */
    String getId();
    
    /**
     * Set the widget ID.
     *
     * @param anId  the widget ID
     */
    void setId(String anId);
    
    /**
     * @return true if the widget starts a new row
     */
    boolean isNewRow();

    /**
     * Set the widget parent ID.
     *
     * @param anId  the widget parent ID
     */
    void setParentId(String anId);

    /**
     * @return the widget parent ID
     */
    String getParentId();

    /**
     * @return true if the Widget is an asset.
     */
    boolean isAsset();

    /**
     * Set whether the Widget is an asset.
     *
     * @param flag  true if the Widget should be an asset, false otherwise
     */
    void setAsset(boolean flag);

    /**
     * Set the parent HTML form ID.
     * 
     * @param id
     *                  the widget's parent form id
     */
    public void setHTMLFormId(String id);

    /**
     * Get the parent HTML form ID.
     * 
     * @return the widget's parent form id
     */
    public String getHTMLFormId();

    /**
     * Sets a limited HTML form ID. It is stored separately from the ID given to setHTMLFormId.
     */
    public void setLimitedHTMLFormId( String id );

    /**
     * Returns the ID set by setLimitedHTMLFormId, not the one from getHTMLFormId.
     */
    public String getLimitedHTMLFormId();
   
    /**
     * Does this Widget equal the specified Widget ?
     * 
     * @param widget
     * @return true if the Widget equals the specified Widget
     */
    public boolean equals(Widget widget);

    /**
     * @return Widget name associated with 508 requirements
     */
     public String gets508Name();
     /**
      * Widget description associated with 508 requirements, the companion to gets508Name.
      */
     public String gets508Desc();
     /**
      * Mnemonic for the widget. It is declared beside the 508 name and description.
      */
     public String getMnemonic();
}
