package com.sun.cns.basicreg.wizard;

/**
 * A HTML contains some text
 */
public interface HTMLWidget {

    /**
     * @return the HTML title.
     */
    String getTitle();
    
    /**
     * Set the HTML title.
     *
     * @param aTitle  the HTML title
     */
    void setTitle(String aTitle);
    
}
