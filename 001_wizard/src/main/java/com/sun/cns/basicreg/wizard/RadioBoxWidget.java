package com.sun.cns.basicreg.wizard;

import java.util.List;

/**
 * A RadioBox contains other widgets
 */
public interface RadioBoxWidget {

    /**
     * @return the RadioBox title.
     */
    String getTitle();
    
    /**
     * Set the RadioBox title.
     *
     * @param s  the RadioBox title
     */
    void setTitle(String s);
    
    /**
     * The widgets contained in this RadioBox, laid out horizontally or vertically.
     */
    List getWidgets(); 
    
    public void addWidget(Widget aWidget);
    
    /**
     * @return true if the displayed horizontally
     */
    boolean isHorizontal();

    /**
     * @return true if the displayed vertically
     */
    boolean isVertical();

}
