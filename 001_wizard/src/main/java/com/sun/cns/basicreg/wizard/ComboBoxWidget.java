package com.sun.cns.basicreg.wizard;

import java.util.List;

/**
 * A ComboBox contains other widgets
 */
public interface ComboBoxWidget {

    /**
     * @return the ComboBox title.
     */
    String getTitle();
    
    /**
     * Set the ComboBox title.
     *
     * @param s  the ComboBox title
     */
    void setTitle(String s);
    
    /**
     * The widgets contained in this ComboBox.
     */
    List getWidgets(); 
    
    public void addWidget(Widget aWidget);
}
