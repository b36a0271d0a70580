package com.sun.cns.basicreg.wizard;

/**
 * A TextIconLabel displays text with an icon.
 */
public interface TextIconLabelWidget {

    /**
     * @return the TextIconLabel title.
     */
    String getTitle();
    
    /**
     * Set the TextIconLabel title.
     *
     * @param s  the TextIconLabel title
     */
    void setTitle(String s);

    /**
     * @return the filename for the icon.
     */
    String getLabelIconFilename();
    
    /**
     * @return the icon description.
     */
    String getLabelIconDescription();
    
}
