package com.sun.cns.basicreg.wizard;

import com.sun.cns.basicreg.wizard.util.ResponseError;

import org.jdom.Document;

/**
 * The class that represents a wizard.
 * 
 */

public interface Wizard {
    String getIdentifier();

    /**
     * @return true if the first Form of the Wizard is the current one.
     */
    boolean isFirstForm();

    /** 
     * @return true if the last Form of the Wizard is the current one
     */
    boolean isLastForm();

     
    Form getFirstForm();
    Form getLastForm();
    Form getPreviousForm();
    Form getCurrentForm();
    Form getNextForm();
    /**
     * A separate next-form lookup for the command-line flow, next to getNextForm.
     */
    Form getNextFormForCLI();
    Form getForm(String anId);
    Form getFormById(String anId);
    Document run();
    Document getDocument();
    String getTitle();
    /**
     * Index of the form with the given ID. It can be passed to setFormIndex to make that form
     * current.
     */
    int getFormIndex(String aFormId);

    /** 
     * Set the index of the current Form.
     *
     * @param formIndex  the form index
     */
    void setFormIndex(int formIndex);

    /**
     * Output the given form.
     *
     * @param form  the form
     * @return the response error
     */
    ResponseError output(Form form);
    
    /**
     * Reload the form if needed.
     */
    boolean reloadFormIfNeeded(int wizletIndex);
    
    void closeCSMAuthFrame();
}
