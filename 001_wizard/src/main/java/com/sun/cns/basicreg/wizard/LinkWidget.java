package com.sun.cns.basicreg.wizard;

/**
 * A Link is underlined HTML text.
 */
public interface LinkWidget {

    /**
     * @return the Link title.
     */
    String getTitle();
    
    /**
     * Set the Link title.
     *
     * @param s  the Link title
     */
    void setTitle(String s);

    /**
     * @return the Link URL
     */
    String getURL();

    /**
     * Set the Link URL.
     *
     * @param s  the Link URL
     */
    void setURL(String s);

    /**
     * @return true if the Link is a button
     */
    boolean getShowButton();

    /**
     * Set whether the Link is a button.
     *
     * @param flag  true if a button, false otherwise
     */
    void setShowButton(boolean flag);
    
    /**
     * @return true if the wizard ends after sending the browser to the Link.
     */
    boolean getEndsWizard();

    /**
     * Set whether the wizard ends after sending the browser to the Link.
     *
     * @param flag  true if the wizard ends, false otherwise
     */
    void setEndsWizard(boolean flag);
    
}
