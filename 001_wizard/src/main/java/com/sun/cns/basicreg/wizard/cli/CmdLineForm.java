package com.sun.cns.basicreg.wizard.cli;

import com.sun.cns.basicreg.wizard.Form;
import com.sun.cns.basicreg.wizard.JumpWidget;
import com.sun.cns.basicreg.wizard.LinkWidget;
import com.sun.cns.basicreg.wizard.ReflectionWidget;
import com.sun.cns.basicreg.wizard.Widget;
import com.sun.cns.basicreg.wizard.WidgetType;
import com.sun.cns.basicreg.wizard.Wizard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a form object.
 */
public class CmdLineForm implements Form {

    /*
     * Reference to the wizard object.
     */
    private Wizard wizard;

    /*
     * List of widgets on the form.
     */
    private List widgets = new ArrayList();

    /*
     * Form title.
     */
    private String title;

    /*
     * Form flag to indicate whether the form needs to re-load or not.
     */
    private boolean reLoad = false;

    /*
     * Flag that indicates whether the form is popup or not.
     */
    private boolean popup = false;

    /*
     * Flag that indicates that this form is the starting form of the wizard.
     */
    private boolean start = false;

    /*
     * Flag that indicates that this form is the finishing form of the wizard.
     */
    private boolean finish = false;

    /*
     * Flag that indicates that this form is a confirmation form.
     */
    private boolean confirm = false;

    /*
     * Flag that indicates if this form will display next and back buttons.
     */
    private boolean navigator = true;

    /*
     * Identifier of this form.
     */
    private String formIdentifier;

    /*
     * Identifier of the previous form in the flow.
     */
    private String backIdentifier;

    /*
     * Identifier of the next form in the flow.
     */
    private String nextIdentifier;

    /*
     * Reference to the outbound forms.
     */
    private String outForms;

    /*
     * Reference to the outbound calls.
     */
    private String outCall;

    /*
     * Flag that indicates that this form is processed or not.
     */
    private boolean isProcessed = false;

    /*
     * Constructor that creates a form object.
     */
    public CmdLineForm(
	Wizard wizard,
	String title,
	String reLoad,
	String popup,
	String formIdentifier,
	String start,
	String finish,
	String confirm,
	String navigator,
	String backIdentifier,
	String nextIdentifier,
	String outCall,
	String outForms) {

	// Set wizard.
	this.wizard = wizard;

	// Set title.
	this.title = title;

	// Set reload flag.
	if ((reLoad != null) && (reLoad.equalsIgnoreCase("yes"))) {
	    // Every flag here is on only for a case-insensitive "yes". The exception is navigator,
	    // which is on when absent.
	    this.reLoad = true;
	} else {
	    this.reLoad = false;
	}


	// Set popup flag.
	this.popup = ((popup != null) && (popup.equalsIgnoreCase("yes")));

	// Set start flag.
	this.start = ((start != null) && (start.equalsIgnoreCase("yes")));

	// Set finish flag.
	this.finish = ((finish != null) && (finish.equalsIgnoreCase("yes")));

	// Set confirm flag.
	this.confirm = ((confirm != null) && (confirm.equalsIgnoreCase("yes")));

	// Set navigator flag.
	this.navigator = ((navigator == null) || (navigator.equalsIgnoreCase("yes")));

	// Set the form identifier.
	this.formIdentifier = formIdentifier;

	// Set the back and next identifier.
	this.backIdentifier = backIdentifier;
	this.nextIdentifier = nextIdentifier;

	// Set the outbound calls and forms.
	this.outCall = outCall;
	this.outForms = outForms;
    }

    /*
     * Obtain reference to the wizard object.
     */
    public Wizard getWizard() {
	return wizard;
    }

    /*
     * Checks if the form needs to be reloaded in the wizard or not.
     */
    public boolean isReLoad() {
	return reLoad;
    }

    /*
     * Sets the reLoad attribute of the form.
     */
    public void setReLoad(boolean reLoad) {
	this.reLoad = reLoad;
    }

    /*
     * Return TRUE if the form has been processed once; false otherwise.
     */
    public boolean isProcessed() {
	return isProcessed;
    }

    /*
     * Sets the isProcessed attribute of the form.
     */
    public void setProcessed(boolean value) {
	isProcessed = value;
    }

    /*
     * Checks if the form is a popup or not.
     */
    public boolean isPopup() {
	return popup;
    }

    /*
     * Obtain value of the start attribute of the form. Returns TRUE if the
     * form is the starting form of the wizard; FALSE otherwise.
     */
    public boolean isStart() {
	return start;
    }

    /*
     * Obtain value of the finish attribute of the form. Returns TRUE if the
     * form is the finishing form of the wizard; FALSE otherwise.
     */
    public boolean isFinish() {
	return finish;
    }

    /*
     * Obtain value of the confirm attribute of the form. Returns TRUE if the
     * form is a confirmation form; FALSE otherwise.
     */
    public boolean isConfirm() {
	return confirm;
    }

    /*
     * Obtain value of the navigator attribute of the form. Returns TRUE if the
     * form wants to display next and back buttons; FALSE otherwise.
     */
    public boolean isNavigator() {
	return navigator;
    }

    /*
     * Returns the title of the form.
     */
    public String getTitle() {
	return title;
    }

    public void setTitle(String value) {
	title = value;
    }

    /*
     * Returns the list of widgets on the form.
     */
    public List getWidgets() {
	// This returns the live list. Widgets added through it bypass the duplicate check in
	// addWidget.
	return widgets;
    }

    /*
     * Adds a widget to the form, unless an equal widget is already there.
     * Reflection widgets are always added.
     */
    public void addWidget(Widget widget) {
	// Null widgets are silently ignored.
	if (widget != null) {
	    widget.getType();
	    widget.getText();
	    boolean exists = false;
	    Iterator iterator = widgets.iterator();
	    Widget aWidget;
	    while (iterator.hasNext()) {
		aWidget = (Widget) iterator.next();
		// Reflection widgets skip the equality test, so they are appended even when an equal one
		// is already present.
		if (widget.getType() != WidgetType.REFLECTION) {
		    if (widget.equals(aWidget)) {
			exists = true;
			break;
		    }
		}
	    }

	    // Widgets keep insertion order, and the numbering used by the jump and link lookups
	    // depends on that order.
	    if (!exists) {
		widgets.add(widget);
	    }
	}
    }

    /*
     * Returns the widget whose Id is passed to the method.
     * It returns null when a widget cannot be found.
     */
    public Widget getWidgetById(String widgetId) {
	// A null id never matches, even when a widget has a null id.
	if (widgetId == null) {
	    return null;
	}

	Widget aWidget;
	String aWidgetId;
	Iterator iterator = widgets.iterator();

	while (iterator.hasNext()) {
	    aWidget = (Widget)iterator.next();

	    // Reflection widgets can never be found by id.
	    if (aWidget instanceof ReflectionWidget) {
		continue;
	    }

	    // Widgets without an id are skipped. The first match in list order wins.
	    aWidgetId = aWidget.getId();
	    if (aWidgetId != null) {
		if (aWidgetId.equals(widgetId)) {
		    return aWidget;
		}
	    }
	}

	return null;
    }	

    /*
     * Returns the form identifier to jump to, when the jump widget is clicked.
     * Returns null when no jump widget has the given index.
     */
    public String getJumpToFormIdentifier(int widgetIndex) {
	// The widgetIndex is 1-based and counts every widget except message, hidden, reflection and
	// text-icon-label widgets. For [message, field, jump], the field is 1 and the jump is 2. So 2
	// returns the jump target, while 1 returns null because it lands on a non-jump widget.
	Widget widget;
	String formId;

	// Find the JUMP widget that was clicked by the user.
	int index = 1;
	Iterator iterator = widgets.iterator();
	while (iterator.hasNext()) {
	    widget = (Widget) iterator.next();
	    if (widget instanceof CmdLineJumpWidget) {
		if (index == widgetIndex) {
		    formId = ((JumpWidget) widget).getJumpToFormIdentifier();
		    return formId;
		}
	    }

	    // Increment the index.
	    if (!((widget instanceof CmdLineMessageWidget) ||
		  (widget instanceof CmdLineHiddenWidget) ||
		  (widget instanceof CmdLineReflectionWidget) ||
		  (widget instanceof CmdLineTextIconLabelWidget) ||
		  (widget instanceof CmdLineInformationWidget) ||
		  (widget instanceof CmdLineHTMLWidget) ||
		  (widget instanceof CmdLineUnknownWidget)
		 )) {
		// This exclusion list must stay identical in getURL and getEndsWizard, or the same number
		// would select different widgets.
		index++;
	    }
	}

	return null;
    }

    /*
     * Returns the URL to be launched, when the link widget is clicked.
     * Returns null when no link widget has the given index.
     */
    public String getURL(int widgetIndex) {
	// Numbering is the same as in getJumpToFormIdentifier. A number that lands on a non-link
	// widget returns null.
	Widget widget;
	String url;

	// Find the LINK widget that was clicked by the user.
	int index = 1;
	Iterator iterator = widgets.iterator();
	while (iterator.hasNext()) {
	    widget = (Widget) iterator.next();
	    if (widget instanceof CmdLineLinkWidget) {
		if (index == widgetIndex) {
		    url = ((LinkWidget) widget).getURL();
		    return url;
		}
	    }

	    // Increment the index.
	    if (!((widget instanceof CmdLineMessageWidget) ||
		  (widget instanceof CmdLineHiddenWidget) ||
		  (widget instanceof CmdLineReflectionWidget) ||
		  (widget instanceof CmdLineTextIconLabelWidget) ||
		  (widget instanceof CmdLineInformationWidget) ||
		  (widget instanceof CmdLineHTMLWidget) ||
		  (widget instanceof CmdLineUnknownWidget)
		 )) {
		index++;
	    }
	}

	return null;
    }

    /*
     * Returns whether the link widget will terminate the wizard or not.
     */
    public boolean getEndsWizard(int widgetIndex) {
	// A missed index returns false, which cannot be told apart from a link that does not end the
	// wizard.
	Widget widget;
	boolean terminate;

	// Find the LINK widget that was clicked by the user.
	int index = 1;
	Iterator iterator = widgets.iterator();
	while (iterator.hasNext()) {
	    widget = (Widget) iterator.next();
	    if (widget instanceof CmdLineLinkWidget) {
		if (index == widgetIndex) {
		    terminate = ((LinkWidget) widget).getEndsWizard();
		    return terminate;
		}
	    }

	    // Increment the index.
	    if (!((widget instanceof CmdLineMessageWidget) ||
		  (widget instanceof CmdLineHiddenWidget) ||
		  (widget instanceof CmdLineReflectionWidget) ||
		  (widget instanceof CmdLineTextIconLabelWidget) ||
		  (widget instanceof CmdLineInformationWidget) ||
		  (widget instanceof CmdLineHTMLWidget) ||
		  (widget instanceof CmdLineUnknownWidget)
		 )) {
		index++;
	    }
	}

	return false;
    }

    /*
     * Set the form identifier of the form. This method can be used to
     * change the form identifier of a form, after the form is created.
     */
    public void setFormIdentifier(String value) {
	formIdentifier = value;
    }

    /*
     * Returns the unique identifier of the form.
     */
    public String getFormIdentifier() {
	return formIdentifier;
    }

    /*
     * Returns the unique identifier of the previous form (in the flow).
     */
    public String getBackIdentifier() {
	return backIdentifier;
    }

    /*
     * Sets the unique identifier of the previous form (in the flow).
     */
    public void setBackIdentifier(String backIdentifier) {
	this.backIdentifier = backIdentifier;
    }

    /*
     * Returns the unique identifier of the next form (in the flow).
     */
    public String getNextIdentifier() {
	return nextIdentifier;
    }

    /*
     * Sets the unique identifier of the next form (in the flow).
     */
    public void setNextIdentifier(String nextIdentifier) {
	this.nextIdentifier = nextIdentifier;
    }

    /*
     * Returns the list of outbound forms.
     */
    public String getOutForms() {
	return outForms;
    }

    /*
     * Returns the list of outbound calls.
     */
    public String getOutCall() {
        return outCall;
    }
}
