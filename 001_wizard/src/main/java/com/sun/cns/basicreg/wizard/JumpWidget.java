package com.sun.cns.basicreg.wizard;

/**
 * A Jump is underlined HTML text.
 */
public interface JumpWidget {

    /**
     * @return the Jump title.
     */
    String getTitle();
    
    /**
     * Set the Jump title.
     *
     * @param s  the Jump title
     */
    void setTitle(String s);

    /**
     * @return the Jump ID
     */
    String getJumpToFormIdentifier();

    /**
     * Set the Jump ID.
     *
     * @param s  the Jump ID
     */
    void setJumpToFormIdentifier(String s);

    /**
     * @return true if the Jump is a button
     */
    boolean getShowButton();

    /**
     * Set whether the Jump is a button.
     *
     * @param flag  true if a button, false otherwise
     */
    void setShowButton(boolean flag);
    
}
