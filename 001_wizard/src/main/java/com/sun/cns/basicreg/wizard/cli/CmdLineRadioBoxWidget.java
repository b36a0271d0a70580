/*
 * A command-line radio group built from an XML element. The constructor turns each child element
 * into a widget, keeps the select children as options, then applies flags, orientation and the
 * default value. createWidget builds a CmdLineSelectWidget for elements named like
 * WidgetType.SELECT and a CmdLineUnknownWidget for anything else. addWidget then drops repeated
 * select options. The default is applied only after the children exist, by marking each matching
 * option selected. draw prints nothing itself; the options are exposed through getWidgets.
 */
package com.sun.cns.basicreg.wizard.cli;

import com.sun.cns.basicreg.wizard.Form;
import com.sun.cns.basicreg.wizard.RadioBoxWidget;
import com.sun.cns.basicreg.wizard.SelectWidget;
import com.sun.cns.basicreg.wizard.Widget;
import com.sun.cns.basicreg.wizard.WidgetType;
import com.sun.cns.basicreg.wizard.util.I18N;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class CmdLineRadioBoxWidget extends CmdLineWidget implements Widget, RadioBoxWidget {

    /**
     * Options in document order. addWidget is the only method here that fills the list, and
     * getWidgets returns this same list rather than a copy.
     */
    private List widgets = new ArrayList();
    private String title;
    /**
     * The title as shown, prefixed with the required label when required; title keeps the raw
     * text.
     */
    private String displayTitle;
    /**
     * Exactly one of the two orientation flags is true. Vertical is chosen only for "vertical" in
     * any case; any other value, including null, gives horizontal.
     */
    private boolean isHorizontal;
    private boolean isVertical;

    /**
     *
     * @param text
     */
    public CmdLineRadioBoxWidget(String text) {
        this.title = text;
        this.displayTitle = text;
    }

    /**
     *
     * @param form
     * @param text
     * @param reload
     * @param element
     * @param required
     * @param editable
     * @param scrollable
     * @param orientation
     * @param defaultValue
     * @param validPattern
     * @param patternError
     * @param validMatch
     * @param matchError
     * @param note
     * @param fontSize
     * @param fontStyle
     * @param id
     * @param newRow
     * @param fontColor
     */
    public CmdLineRadioBoxWidget(Form form, String text,
            String reload, Element element,
            String required, String editable,
            String scrollable, String orientation,
            String defaultValue, String validPattern,
            String patternError, String validMatch,
            String matchError, String note,
            String fontSize, String fontStyle,
            String id, String newRow, String fontColor) {

        this.form = form;
        this.title = text;

        if ((reload != null) && (reload.equalsIgnoreCase("yes"))) {
            this.reload = true;
        } else {
            this.reload = false;
        }

        // Children must be added before setDefaultValue runs below, because the default is matched
        // against their texts.
        List widgetElms = element.getChildren();
        Iterator i = widgetElms.iterator();

        while (i.hasNext()) {
            addWidget(createWidget((Element) i.next()));
        }

        if ((required != null) && (required.equalsIgnoreCase("yes"))) {
            this.required = true;
            this.displayTitle = I18N.getString("is.required.lbl") + text;
        } else {
            this.required = false;
            this.displayTitle = text;
        }

        if ((editable == null) || (editable.equalsIgnoreCase("yes"))) {
            this.editable = true;
        } else {
            this.editable = false;
        }


        if ((scrollable != null) && (scrollable.equalsIgnoreCase("yes"))) {
            this.scrollable = true;
        } else {
            this.scrollable = false;
        }


        if ((orientation != null) && (orientation.equalsIgnoreCase("vertical"))) {
            this.isHorizontal = false;
            this.isVertical = true;
        } else {
            this.isVertical = false;
            this.isHorizontal = true;
        }


        this.validPattern = validPattern;
        this.patternError = patternError;
        this.validMatch = validMatch;
        this.matchError = matchError;
        // The raw default is stored first, so it is kept even when no option matches in
        // setDefaultValue.
        this.defaultValue = defaultValue;


        if ((defaultValue != null) && (defaultValue.length() > 0)) {
            setDefaultValue(defaultValue);
        }


        this.note = note;
        this.fontStyle = fontStyle;


        if (fontSize != null) {
            this.fontSize = Integer.parseInt(fontSize);
        } else {
            this.fontSize = 0;
        }


        this.id = id;


        if ((newRow != null) && (newRow.equalsIgnoreCase("no"))) {
            this.newRow = false;
        } else {
            this.newRow = true;
        }


        this.fontColor = fontColor;
    }

    /**
     *
     * @param defaultValue
     */
    public void setDefaultValue(String defaultValue) {

        // Marks every select option whose text equals the value ignoring case; for example "yes"
        // selects an option "Yes". Options that are already selected are not cleared, and the
        // field is updated only on a match.
        Iterator i = widgets.iterator();

        while (i.hasNext()) {
            Widget widgetInBox = (Widget) i.next();

            if ((widgetInBox instanceof SelectWidget) &&
                    (((CmdLineSelectWidget) widgetInBox).getText().equalsIgnoreCase(defaultValue))) {
                ((CmdLineSelectWidget) widgetInBox).setSelected(true);
                this.defaultValue = defaultValue;
            }
        }
    }

    /**
     * Non-select elements become unknown widgets carrying their text. They still go through
     * addWidget, but setDefaultValue never selects them.
     */
    private Widget createWidget(Element element) {
        Widget result;
        String name = element.getName();

        result = new CmdLineUnknownWidget("");
        
        if (name.equalsIgnoreCase(WidgetType.SELECT.toString())) {
        	// Options take only the attributes read here. The ten trailing nulls leave slave id
        	// and value, continue check, select type, group, selection, next form, s508Name,
        	// s508Desc and mnemonic unset, so selectType falls back to "check" and selected to
        	// false.
        	result = new CmdLineSelectWidget(this.form,
        			CmdLineWizard.getText(element),
        			CmdLineWizard.getAttributeValue(element, "reload"),
        			CmdLineWizard.getAttributeValue(element, "id"),
        			CmdLineWizard.getAttributeValue(element, "required"),
        			CmdLineWizard.getAttributeValue(element, "editable"),
        			CmdLineWizard.getAttributeValue(element, "pattern"),
        			CmdLineWizard.getAttributeValue(element, "patternError"),
        			CmdLineWizard.getAttributeValue(element, "match"),
        			CmdLineWizard.getAttributeValue(element, "matchError"),
        			CmdLineWizard.getAttributeValue(element, "note"),
        			CmdLineWizard.getAttributeValue(element, "fontsize"),
        			CmdLineWizard.getAttributeValue(element, "fontstyle"),
        			CmdLineWizard.getAttributeValue(element, "newrow"),
        			CmdLineWizard.getAttributeValue(element, "fontcolor"),
        			null, null, null, null, null, null, null, null, null, null);

        }
        else {
            result = new CmdLineUnknownWidget(CmdLineWizard.getText(element));
        }

        return result;
    }

    /**
     *
     * @return String
     */
    public String getTitle() {
        return this.title;
    }

    /**
     *
     * @return String
     */
    public String getDisplayTitle() {
        return this.displayTitle;
    }

    /**
     *
     * @param value
     */
    public void setTitle(String value) {
        this.title = value;
    }

    /**
     *
     * @return List
     */
    public List getWidgets() {
        return widgets;
    }

    /**
     *
     * @param widget
     */
    public void addWidget(Widget widget) {
        // Null is ignored. Only select widgets are checked for duplicates: one with the same
        // non-null text and type as an existing entry is dropped, so a second option "Yes" never
        // appears. Other widgets are always appended.
        if (widget != null) {
            WidgetType type = widget.getType();
            String text = widget.getText();
            boolean exists = false;

            Iterator i = widgets.iterator();

            while (i.hasNext()) {
                Widget existingWidget = (Widget) i.next();

                if ((widget.getType() == WidgetType.SELECT) &&
                        (text != null) &&
                        (text.equals(existingWidget.getText())) &&
                        (type == existingWidget.getType())) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                widgets.add(widget);
            }
        }
    }

    /**
     *
     * @return WidgetType
     */
    @Override
    public WidgetType getType() {

        return WidgetType.RADIOBOX;
    }

    /**
     *
     * @return String
     */
    @Override
    public String getText() {
        // getText and setText read and write title, not the base text field, so getText and
        // getTitle always return the same value.
        return this.title;
    }

    /**
     *
     * @param text
     */
    @Override
    public void setText(String text) {
        this.title = text;
    }

    /**
     * Prints nothing.
     */
    public void draw() {
    }

    /**
     *
     * @return boolean
     */
    public boolean isHorizontal() {
        return this.isHorizontal;
    }

    /**
     *
     * @return boolean
     */
    public boolean isVertical() {
        return this.isVertical;
    }

}
