/*
 * Placeholder widget of type UNKNOWN that keeps only its text; CmdLineRadioBoxWidget creates it
 * for child elements that are not selects, and draw prints nothing.
 */
package com.sun.cns.basicreg.wizard.cli;

import com.sun.cns.basicreg.wizard.Widget;
import com.sun.cns.basicreg.wizard.WidgetType;

public class CmdLineUnknownWidget extends CmdLineWidget implements Widget {

    /**
     *
     * @param text
     */
    public CmdLineUnknownWidget(String text) {
        this.text = text;
    }

    /**
     *
     * @return WidgetType
     */
    @Override
    public WidgetType getType() {
        return WidgetType.UNKNOWN;
    }

    public void draw() {
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
