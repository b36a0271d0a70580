/*
 * Contract for custom input components: string value, editability, and built-in error reporting.
 */
package com.sun.cns.basicreg.wizard.swing;

public interface CustomField {
    public String getValue();
    public void setValue(String value);
    public boolean isFieldEditable();
    public void setFieldEditable(boolean isFieldEditable);
    public boolean hasErrorSupport();
}
