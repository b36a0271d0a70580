package com.sun.cns.basicreg.wizard;

/**
 * A TextWidget collects a variable-sized field of data from the user.
 * 
 */
public interface TextWidget extends Widget {

    /**
     * @return the size of the widget.
     */
    int getSize();
}
