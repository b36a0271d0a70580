package com.sun.cns.basicreg.wizard;

/**
 * A Text Area collects a variable-sized field of data from the user.
 * 
 */
public interface TextAreaWidget extends Widget {

    /**
     * @return the number of columns for the widget.
     */
    int getColumns();

	/**
	 * @return the number of rows for the widget.
	 */
	int getRows();
}
