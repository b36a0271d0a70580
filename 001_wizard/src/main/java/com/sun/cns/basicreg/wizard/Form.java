package com.sun.cns.basicreg.wizard;

import java.util.List;

/**
 * The class that represents an HTML form which is essentially a Widget container ...
 * 
 */

public interface Form {

    /**
     * Retreive the parent Wizard.
     * 
     * @return the parent Wizard
     */
    Wizard getWizard();

    /**
     * Retreive the current form title.
     * 
     * @return the current form title
     */
    String getTitle();

    /**
     * Set the form title.
     * 
     * @param title
     *                  the form title
     */
    void setTitle(String title);

    /**
     * 
     * @return the Widgets of the Form
     */
    List getWidgets();

    /**
     * 
     * @param aWidget  the Widget to add
     */
    void addWidget(Widget aWidget);

    /**
     * 
     * @param aWidgetId  the Widget ID
     * @return a Widget
     */
    Widget getWidgetById(String aWidgetId);

    /** 
     * @return if the Form has been processed 
     */
    boolean isProcessed();

    /**
     * Set whether the Form has been processed.
     *
     * @param flag  true if the Form has been processed, false otherwise
     */
    void setProcessed(boolean flag);
    
    /**
     * Set whether the Form is reloaded.
     *
     * @param flag  true if the Form should be reloaded, false otherwise
     */
    void setReLoad(boolean flag);
    
    /** 
     * @return true if the Form is Popup, false otherwise
     */
    boolean isPopup();
    
    /** 
     * @return true if the Form is Start, false otherwise
     */
    boolean isStart();
    
    /** 
     * @return true if the Form is Finish, false otherwise
     */
    boolean isFinish();
    
    /** 
     * @return true if the Form is Confirm, false otherwise
     */
    boolean isConfirm();

    /** 
     * @return true if the Form is Navigator, false otherwise
     */
    boolean isNavigator();
    
    /** 
     * @return the Form Identifier
     */
    String getFormIdentifier();
    
    /** 
     * Set the Form Identifier.
     *
     * @param formIdentifier  the identifier
     */
    void setFormIdentifier(String formIdentifier);
    
    /** 
     * @return the Form Identifier for the back Button
     */
    String getBackIdentifier();

    /** 
     * Set the back Form Identifier.
     *
     * @param formIdentifier  the identifier
     */
    void setBackIdentifier(String formIdentifier);
    
    /** 
     * @return the Form Identifier for the next Button
     */
    String getNextIdentifier();

    /** 
     * Set the next Form Identifier.
     *
     * @param formIdentifier  the identifier
     */
    void setNextIdentifier(String formIdentifier);

    /**
     *
     * @param anIndex  the index
     */
    String getJumpToFormIdentifier(int anIndex);

    /**
     *
     * @param anIndex  the index
     */
    String getURL(int anIndex);

    /**
     *
     * @param anIndex  the index
     */
    boolean getEndsWizard(int anIndex);

    /**
     *
     * @return a string
     */
    String getOutForms();

    /**
     *
     * @return a string
     */
    String getOutCall();

    /**
     *
     * @return a boolean
     */
    boolean isReLoad();
}
