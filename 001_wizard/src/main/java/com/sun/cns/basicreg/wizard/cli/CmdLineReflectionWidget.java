/*
 * Holds the settings of a widget tied to a named class and method: a target widget type, the class
 * name and the method name, plus the usual form flags. Both constructors store these as given and
 * resolve the target type through WidgetType.getInstance. Nothing here loads the class or invokes
 * the method. draw prints nothing. This constructor also fills parentId, asset and the two HTML
 * form ids, which no other widget constructor here sets.
 */
package com.sun.cns.basicreg.wizard.cli;

import com.sun.cns.basicreg.wizard.Form;
import com.sun.cns.basicreg.wizard.ReflectionWidget;
import com.sun.cns.basicreg.wizard.Widget;
import com.sun.cns.basicreg.wizard.WidgetType;

/**
 * Java Reflection widget.
 */
public class CmdLineReflectionWidget extends CmdLineWidget implements Widget, ReflectionWidget {
    private WidgetType targetType;
    private String className;
    private String methodName;

    /**
     *
     * @param targetType
     * @param className
     * @param methodName
     */
    public CmdLineReflectionWidget(String targetType, String className, String methodName) {
        // The short constructor sets no form, id or flags, so they keep the base-class defaults.
        this.targetType = WidgetType.getInstance(targetType);
        this.className = className;
        this.methodName = methodName;
    }

    /**
     *
     * @param form
     * @param targetType
     * @param className
     * @param methodName
     * @param reload
     * @param id
     * @param required
     * @param validPattern
     * @param patternError
     * @param validMatch
     * @param matchError
     * @param note
     * @param fontSize
     * @param fontStyle
     * @param newRow
     * @param fontColor
     * @param parentId
     * @param asset
     * @param htmlFormId
     * @param limitedHtmlFormId
     */
    public CmdLineReflectionWidget(Form form, String targetType,
            String className, String methodName, String reload, String id,
            String required, String validPattern, String patternError,
            String validMatch, String matchError, String note,
            String fontSize, String fontStyle, String newRow, String fontColor,
            String parentId, String asset, String htmlFormId, String limitedHtmlFormId) {

        this.form = form;
        this.targetType = WidgetType.getInstance(targetType);
        this.className = className;
        this.methodName = methodName;

        // Flags follow the shared rule: "yes" in any case turns reload, required and asset on,
        // "no" turns newRow off, and anything else keeps the default.
        if ((reload != null) && (reload.equalsIgnoreCase("yes"))) {
            this.reload = true;
        } else {
            this.reload = false;
        }

        this.id = id;

        // Unlike the password and radio widgets, required adds no label prefix here.
        if ((required != null) && (required.equalsIgnoreCase("yes"))) {
            this.required = true;
        } else {
            this.required = false;
        }

        this.validPattern = validPattern;
        this.patternError = patternError;
        this.validMatch = validMatch;
        this.matchError = matchError;

        this.note = note;
        this.fontStyle = fontStyle;

        // A non-numeric fontSize throws NumberFormatException; a missing one gives 0.
        if (fontSize != null) {
            this.fontSize = Integer.parseInt(fontSize);
        } else {
            this.fontSize = 0;
        }

        this.parentId = parentId;

        if ((newRow != null) && (newRow.equalsIgnoreCase("no"))) {
            this.newRow = false;
        } else {
            this.newRow = true;
        }

        this.fontColor = fontColor;

        if ((asset != null) && (asset.equalsIgnoreCase("yes"))) {
            this.asset = true;
        } else {
            this.asset = false;
        }
        this.htmlFormId = htmlFormId;
        this.limitedHtmlFormId = limitedHtmlFormId;
    }

    /**
     *
     * @return WidgetType
     */
    @Override
    public WidgetType getType() {
        return WidgetType.REFLECTION;
    }

    /**
     *
     * @return WidgetType
     */
    public WidgetType getTargetType() {
        return targetType;
    }

    /**
     *
     * @return String
     */
    public String getClassName() {
        return className;
    }

    /**
     *
     * @return String
     */
    public String getMethodName() {
        return methodName;
    }

    /**
     * Prints nothing.
     */
    public void draw() {
    }

	/**
	 * Makes the same assignment to the shared required field as the inherited setter.
	 */
	public void setRequired(boolean required) {
		this.required = required;
	}
}
