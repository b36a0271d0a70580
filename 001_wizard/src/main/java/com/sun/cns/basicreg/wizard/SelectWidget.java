package com.sun.cns.basicreg.wizard;

/**
 * A Select allows for modification of another widget.
 * The Select must be one of the following sub categories:
 * RADIO or CHECK.
 */
public interface SelectWidget extends Widget {

    /**
     * The allowed types of Selects.
     */
    String RADIO_SELECT_TYPE = "radio";
    /**
     * The select type is expected to be one of these two strings. Compare against these constants
     * rather than repeating the literals.
     */
    String CHECK_SELECT_TYPE = "check";
    
    /**
     * @return the Select type
     */
    String getSelectType();

    /**
     * @return the Select group ID
     */
    String getGroupId();

    /**
     * @return true if the Select is selected
     */
    boolean isSelected();
    
    /**
     * Set whether the Select is selected.
     *
     * @param flag  true if selected, false otherwise
     */
    void setSelected(boolean flag);
    
    /**
     * @return get the Slave ID
     */
    String getSlaveId();

    /**
     * @return get the Slave value
     */
    String getSlaveValue();
    
    /**
     * @return get the Next Form IdIf Selected
     */
    String getNextFormIdIfSelected();

    /**
     * @return if the next Form should determined based on the Selected
     */
    boolean isContinueCheck();

}
