package com.sun.cns.basicreg.wizard.cli;

import com.sun.cns.basicreg.wizard.Widget;
import com.sun.cns.basicreg.wizard.WidgetType;

/**
 * This class represents an hidden object on the wizard.
 */
public class CmdLineHiddenWidget extends CmdLineWidget
	implements Widget {

    /*
     * Constructor that creates a hidden widget.
     */
    public CmdLineHiddenWidget(String text) {
	// CmdLineForm never counts hidden widgets when numbering jump and link items.
	this.text = text;
    }

    /*
     * Implementation of the Widget interface method.
     */
    public WidgetType getType() {
	return WidgetType.HIDDEN;
    }

    public void draw() {
    }

    /**
     * The required flag is the only one this class lets callers change after construction.
     */
    public void setRequired(boolean required) {
	this.required = required;
    }
}
