/*
 * Builds one wizard page as a Swing panel from a Form's widget list, and acts as that page's
 * navigation listener. The constructor turns each widget into a Field descriptor, plus a custom
 * button for jump and link widgets, and hands these parallel arrays to a FormPanel. From then on,
 * widget list index i, fields[i] and FormPanel field i all refer to the same item. On a navigation
 * request, isNavigationAllowed validates panel values into per-field errors and copies them back
 * into the widgets through setResponses. When whichWay is 3 it also runs wizard.output in a
 * background worker and routes the user to another form if that fails.
 */
package com.sun.cns.basicreg.wizard.swing;

import com.sun.cns.basicreg.common.CmdLineGlobalObject;
import com.sun.cns.basicreg.wizard.ComboBoxWidget;
import com.sun.cns.basicreg.wizard.Form;
import com.sun.cns.basicreg.wizard.JumpWidget;
import com.sun.cns.basicreg.wizard.LinkWidget;
import com.sun.cns.basicreg.wizard.RadioBoxWidget;
import com.sun.cns.basicreg.wizard.ResponseWidget;
import com.sun.cns.basicreg.wizard.SelectWidget;
import com.sun.cns.basicreg.wizard.TextAreaWidget;
import com.sun.cns.basicreg.wizard.TextIconLabelWidget;
import com.sun.cns.basicreg.wizard.TextWidget;
import com.sun.cns.basicreg.wizard.Widget;
import com.sun.cns.basicreg.wizard.WidgetType;
import com.sun.cns.basicreg.wizard.Wizard;
import com.sun.cns.basicreg.wizard.util.I18N;
import com.sun.cns.basicreg.wizard.util.ResponseError;
import com.sun.cns.basicreg.wizard.util.Validation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class WizardPanel extends JPanel implements NavigationListener {

    /**
     * Owner window, passed on to JumpButton and GatherDialog and used as the progress dialog's
     * parent.
     */
    private JDialog parentDialog;
    private Wizard wizard;

    /**
     * Used by jump and link buttons, and by isNavigationAllowed to move to a recovery form after a
     * failed output.
     */
    private NavigationProvider navigationProvider;

    /**
     * Source of the widget list; every index-based loop here walks form.getWidgets() in the same
     * order buildMe used.
     */
    private Form form;

    private int formIndex; // for debugging

    /**
     * Created only when the form has at least one widget, so it stays null for an empty form or
     * the no-argument constructor.
     */
    private FormPanel formPanel;

    /**
     * One descriptor per widget, in widget-list order; validateResponses writes each field's error
     * text here and reloadWidgets may update initial values.
     */
    private Field[] fields;

    /**
     * Written inside the worker's construct and by StoreTask, then read after the progress dialog
     * returns to decide whether to leave the form.
     */
    private ResponseError outputResult;

    // index of the information widget, used by loadInformationWidget
    private int informationWidgetIndex = -1;

    /**
     * Compared with equals against strings returned by Validation, so a pattern error is ignored
     * only when it is exactly this localized text.
     */
    private static final String IS_REQUIRED_ERR_MSG =
        I18N.getString("is.required.err");
    /**
     * Second error text that validateResponses(true) treats as ignorable, alongside the
     * required-field message.
     */
    private static final String IS_ACCEPT_TOU_ERR_MSG =
        I18N.getString("accept.tou.err");
    
    private static final Font TITLE_FONT =
        new Font("SansSerif", Font.BOLD, 14);

    private static final Logger LOG = Logger.getLogger(WizardPanel.class.getName());

    /**
     * Leaves every field null and builds no components; a panel made this way has no form or
     * formPanel to work with.
     */
    public WizardPanel() {
    }

    public WizardPanel(
            JDialog parentDialog,
            Wizard wizard,
            Form form,
            int formIndex,
            NavigationProvider navigationProvider) {

        this.parentDialog = parentDialog;
        this.wizard = wizard;
        this.form = form;
        this.formIndex = formIndex; 
        this.navigationProvider = navigationProvider;
        // The form title doubles as the accessible name and description of the whole panel.
        getAccessibleContext().setAccessibleName(form.getTitle());
        getAccessibleContext().setAccessibleDescription(form.getTitle());

        // Runs last because buildMe reads parentDialog, wizard and navigationProvider when it
        // creates jump and link buttons.
        buildMe();
    }

    private void buildMe() {
        
        // Title block goes in NORTH and the FormPanel in CENTER, so the fields take the remaining
        // space below the title.
        setLayout(new BorderLayout());

        // Title
        JPanel titlePanel = new JPanel();
        titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.Y_AXIS));
        // The struts add fixed vertical gaps of 4 pixels around the title label and the separator.
        titlePanel.add(Box.createVerticalStrut(4)); // top of window
        String formTitle = form.getTitle();
        JLabel titleLabel = new JLabel(formTitle);
        titleLabel.setFont(TITLE_FONT);
        // Left alignment is set on each child because BoxLayout aligns components by their
        // alignmentX.
        titleLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        titlePanel.add(titleLabel);
        titlePanel.add(Box.createVerticalStrut(4));
        titleLabel.getAccessibleContext().setAccessibleName(formTitle);
        titleLabel.getAccessibleContext().setAccessibleDescription(formTitle);
        JSeparator separator = new JSeparator();
        separator.setAlignmentX(Component.LEFT_ALIGNMENT);
        titlePanel.add(Box.createVerticalStrut(4));
        titlePanel.add(separator);
        titlePanel.add(Box.createVerticalStrut(4));
        add(titlePanel, BorderLayout.NORTH);
        
        List widgetList = form.getWidgets();
        // A null widget list is treated as zero widgets, so the arrays are still created, with
        // length 0.
        int numberWidgets = (widgetList == null) ? 0 : widgetList.size();
        fields = new Field[numberWidgets];
        // Parallel to fields; entries stay null except for JUMP and LINK widgets, which supply
        // their own button component.
        JComponent[] customFields = new JComponent[numberWidgets]; // since can be null
        if ( (widgetList != null) && (numberWidgets > 0) ) {
            for (int i = 0; i < numberWidgets; i++) {
                // Each Field first gets the values common to all widget types; the type branches
                // below then override type-specific ones such as label, initial value and
                // population.
                fields[i] = new Field();

                Widget widget = (Widget) widgetList.get(i);

                // set values common to all field types

                fields[i].setId(widget.getId());
                fields[i].setSubnote(widget.getNote());

                // prenote: set in jump and link cases below ...
                fields[i].setPrenote(null);

                // The widget text is the label by default; label-less types (text icon label,
                // message, information, HTML, jump, link, hidden and unhandled) reset it to null
                // below.
                fields[i].setLabel(widget.getText());
                fields[i].setIsRequired(widget.isRequired());
                fields[i].setValidPattern(widget.getValidPattern());
                fields[i].setIsScrollable(widget.isScrollable());
                // continue check: set in select case below
                fields[i].setIsContinueCheck(false);

                // various other defaults ...
                fields[i].setIsVertical(false);
                fields[i].setFontFamily(null);
                fields[i].setFontStyle(widget.getFontStyle());
                fields[i].setFontSize(widget.getFontSize());
                fields[i].setLabelIconFilename(null);
                fields[i].setLabelIconDescription(null);
                fields[i].setSlaveId(null);
                fields[i].setSlaveValue(null);
                fields[i].setNextFormIdIfSelected(null);
                fields[i].setIsNewRow(widget.isNewRow());

                fields[i].setPopulation(null);
                fields[i].setInitialValue(widget.getDefaultValue());
                
                fields[i].setIsEditable(widget.isEditable());
                
                // 508 names and descriptions
                fields[i].sets508Name(widget.gets508Name());
                fields[i].sets508Desc(widget.gets508Desc());

                // Mnemonic information
				fields[i].setMnemonic(widget.getMnemonic());

                // Reset on every pass so that only the jump and link branches leave a non-null
                // custom component.
                customFields[i] = null;

                WidgetType widgetType = widget.getType();

                // Each widget type maps to a numeric type code on its Field; JUMP and LINK share
                // code 0 and provide a customFields entry instead.
                if (widgetType == WidgetType.FIELD) {
                    fields[i].setType(1);
                    fields[i].setLength( ((TextWidget) widget).getSize() );
                } else if (widgetType == WidgetType.PASSWORD) {
                    fields[i].setType(4);
                    fields[i].setLength( ((TextWidget) widget).getSize() );
                } else if (widgetType == WidgetType.TEXTICONLABEL) {
					// For a text icon label the widget text becomes the displayed value rather
					// than the label, together with the icon file and its description.
					fields[i].setType(7);
					fields[i].setLabel(null); // not needed for Label
					// icon related
					fields[i].setLabelIconFilename(((TextIconLabelWidget) widget).getLabelIconFilename());
					fields[i].setLabelIconDescription(((TextIconLabelWidget) widget).getLabelIconDescription());
					fields[i].setInitialValue(widget.getText());
                } else if (widgetType == WidgetType.MESSAGE) {
                    fields[i].setType(6);
                    fields[i].setLabel(null); // not needed for TextArea
                    fields[i].setNumberColumns( ((TextAreaWidget) widget).getColumns() );
                    fields[i].setNumberRows( ((TextAreaWidget) widget).getRows() );
                    
                    // Text may be replaced below depending on the field id.
                    fields[i].setInitialValue(widget.getText());
                    
                    // The two confirm-system message ids get text built from the hostname widget;
                    // SWUPConfirmSystem selects the swup message key and UMConfirmSystem the um
                    // key.
                    String fieldId = fields[i].getId();
                    if (((fieldId != null) &&
                            (fieldId.equals("SWUPConfirmSystem") || 
                            fieldId.equals("UMConfirmSystem")))) {
                        // get the system string and insert
                        String confirmSystemMessage =
                            getConfirmSystemMessage( (fieldId.equals("SWUPConfirmSystem")) );
                        // With no hostname available, getConfirmSystemMessage returns null and the
                        // widget's own text set above stays as the value.
                        if (confirmSystemMessage != null) {
                            fields[i].setInitialValue(confirmSystemMessage);
                        }
                    }
                } else if (widgetType == WidgetType.INFORMATION) {
                    // The index is recorded so that loadInformationWidget can later fill this
                    // field, which starts out empty.
                    informationWidgetIndex = i;
					
                    fields[i].setType(6);
					fields[i].setLabel(null); // not needed for TextArea
					fields[i].setNumberColumns( ((TextAreaWidget) widget).getColumns() );
					fields[i].setNumberRows( ((TextAreaWidget) widget).getRows() );
					
					fields[i].setInitialValue("");
				} else if (widgetType == WidgetType.HTML) {					
					fields[i].setType(8);
					fields[i].setLabel(null); // not needed for HTMLView
					fields[i].setInitialValue(widget.getText());
                } else if (widgetType == WidgetType.RADIOBOX) {
                    // Radio box options come from the text of the child widgets; for example,
                    // children with texts "Yes" and "No" give a population of {"Yes", "No"} in
                    // that order.
                    fields[i].setType(5);

                    RadioBoxWidget radioBoxWidget = (RadioBoxWidget) widgetList.get(i);
                    fields[i].setIsVertical(radioBoxWidget.isVertical());

                    List radioBoxWidgetList = radioBoxWidget.getWidgets();
                    // The radio box population is converted to a String array, while the combo box
                    // one below goes through toArray() and so is an Object array.
                    fields[i].setPopulation(getListWidgetPopulation(radioBoxWidgetList).toArray(new String[0]));
                } else if (widgetType == WidgetType.COMBOBOX) {
                    fields[i].setType(2);

                    ComboBoxWidget comboBoxWidget = (ComboBoxWidget) widgetList.get(i);

                    List comboBoxWidgetList = comboBoxWidget.getWidgets();
                    fields[i].setPopulation(getListWidgetPopulation(comboBoxWidgetList).toArray());
                } else if (widgetType == WidgetType.JUMP) {
                    // add custom via custom fields
                    fields[i].setType(0);
                    // The target form id is resolved to an index once, here at build time, and
                    // that index is handed to the JumpButton.
                    JumpWidget jumpWidget = (JumpWidget) widget;
                    String jumpToIdString = jumpWidget.getJumpToFormIdentifier();
                    customFields[i] =
                        new JumpButton(
                        jumpWidget.getTitle(),
                        navigationProvider,
                        parentDialog,
                        wizard.getFormIndex(jumpToIdString),
                        jumpWidget.getShowButton(),
                        widget.isEditable(),
                        widget.getMnemonic());

                    fields[i].setLabel(null);
                    // widget text is shown as the prenote
                    String prenote = widget.getText();
                    // A blank prenote is not set: text of "  " trims to length 0 and leaves the
                    // prenote null.
                    if ((prenote != null) && (prenote.trim().length() != 0)) {
                        fields[i].setPrenote(prenote);
                    }
                } else if (widgetType == WidgetType.LINK) {
                    // add custom via custom fields
                    fields[i].setType(0);
                    LinkWidget linkWidget = (LinkWidget) widget;
                    String urlString = linkWidget.getURL();
                    // Besides the title and URL, the link button gets the provider, the showButton
                    // flag and the endsWizard flag, so it can act on navigation.
                    customFields[i] = new LinkButton(
                            linkWidget.getTitle(),
                            navigationProvider,
                            urlString,
                            linkWidget.getShowButton(),
                            linkWidget.getEndsWizard(),
                            widget.isEditable(),
                            widget.getMnemonic());
                    fields[i].setLabel(null);
                    // widget text is shown as the prenote
                    String prenote = widget.getText();
                    // Same blank-text rule as for jump widgets: the prenote is set only when the
                    // text has non-whitespace content.
                    if ((prenote != null) && (prenote.trim().length() != 0)) {
                        fields[i].setPrenote(prenote);
                    }
                } else if (widgetType == WidgetType.SELECT) {
                    // A select widget is a single checkbox or radio item whose value is kept as
                    // the string "true" or "false".
                    fields[i].setType(3);

                    SelectWidget selectWidget = (SelectWidget) widget;

                    String selectType = selectWidget.getSelectType();
                    // Compared ignoring case, so "Radio" or "RADIO" also makes this a radio-style
                    // select; any other value gives the non-radio form.
                    fields[i].setIsSelectRadio(selectType.equalsIgnoreCase("radio"));
                    
                    // The group id is copied as given, so selects that share a group id carry the
                    // same ButtonGroupId on their Fields.
                    fields[i].setButtonGroupId(selectWidget.getGroupId());

                    boolean isSelected = selectWidget.isSelected();
                    // Stored as text because field values here are strings; setResponses later
                    // turns the value back into a boolean by comparing with "true".
                    fields[i].setInitialValue( (isSelected) ? "true" : "false");

                    // slave parameters
                    fields[i].setSlaveId(selectWidget.getSlaveId());
                    // Slave id and value are copied from the widget; getWidgetSlaveValue reads the
                    // slave value back from the widget for the system field.
                    fields[i].setSlaveValue(selectWidget.getSlaveValue());
                    fields[i].setNextFormIdIfSelected(selectWidget.getNextFormIdIfSelected());
                    // Only select widgets can carry the continue-check flag; every other field
                    // keeps the false set earlier.
                    fields[i].setIsContinueCheck(selectWidget.isContinueCheck());
                } else if (widgetType == WidgetType.HIDDEN) {
                    fields[i].setType(9);
                    fields[i].setLabel(null);
                } else {
                    // REFLECTION and UNKNOWN widgets have no branch of their own, so they land
                    // here with type 10 and a logged message.
                    fields[i].setType(10);
                    fields[i].setLabel(null);

                    LOG.info("IGNORED TYPE: " + widgetType.toString());
                }
            }

            // The FormPanel receives this panel plus both parallel arrays; the widget list index
            // is the field index used by every later getFieldValue(i) and setFieldValue(i) call.
            formPanel = new FormPanel(this, fields, customFields);
            add(formPanel, BorderLayout.CENTER);

        }
    }

    /**
     * Reload (part of refresh).  Check to see if widgets are
     * marked as 'reload' and should have values reloaded (based
     * on user selection).
     */ 
    public void reloadWidgets() {
        // Walks the widgets by index, so the i-th widget's value goes to FormPanel field i, the
        // same pairing buildMe created.
        LOG.info(" $ $ $ $ RELOAD WIDGETS");

        List widgetList = form.getWidgets();
        for (int index = 0; index < widgetList.size(); index++) {
            Widget widget = (Widget) widgetList.get(index);

            // skip reflection widgets (don't exist in gui)
            WidgetType widgetType = widget.getType();
            // These types have no on-screen value, so nothing is pushed to the panel for them, not
            // even a system or confirm update.
            if ( (widgetType == WidgetType.REFLECTION) ||
                 (widgetType == WidgetType.UNKNOWN) ) {
                continue;
            }
            
            if (widget.isReload()) {
                LOG.finest(" $$$$ RELOAD VALUE: " + widget.getText());
                
                // Hidden widgets marked reload are skipped, so their panel value is not replaced
                // from the widget text.
                if (widgetType != WidgetType.HIDDEN) {
                    formPanel.setFieldValue(index, widget.getText());
                }
            }
            
            // the system field takes the slave value of the systemselect widget
            String widgetId = widget.getId();
            // The "system" field is overwritten on every reload, whether or not it is marked
            // reload, and gets the slave value of the "systemselect" select widget, which may be
            // null.
            if ((widgetId != null) && (widgetId.equals("system"))) {
                String slaveValue = getWidgetSlaveValue("systemselect");
                LOG.info(" >> SET system FIELD VALUE: " + slaveValue);
                formPanel.setFieldValue(index, slaveValue);
            }
            
            // Confirm-system text is rebuilt each time so it reflects the current hostname widget
            // text.
            if ((widgetId != null) && 
                ((widgetId.equals("SWUPConfirmSystem")) ||
                 (widgetId.equals("UMConfirmSystem")))) {
                // dynamic value with correct system name
                String confirmSystemMessage =
                    getConfirmSystemMessage( (widgetId.equals("SWUPConfirmSystem")) );
                // Both the Field's initial value and the live panel value are updated, covering a
                // form that is rebuilt later as well as one already on screen.
                if (confirmSystemMessage != null) {
                    // update for initial value, if form reloaded
                    fields[index].setInitialValue(confirmSystemMessage);
                    // force an (re)set of the value, if form has not been reloaded
                    formPanel.setFieldValue(index, confirmSystemMessage);
                }
            }
        }
    }

    /**
     * Returns null in three cases: a null id, no widget with that id, or a widget that is not a
     * SelectWidget. Otherwise it returns the select widget's slave value.
     */
    public String getWidgetSlaveValue(String widgetId) {
        if (widgetId == null) {
            return null;
        }

        Widget widget = form.getWidgetById(widgetId);
        if (widget == null) {
            // should never
            LOG.severe("ERROR - no widget with id: " + widgetId);
            return null;
        }
        if (!(widget instanceof SelectWidget)) {
            LOG.severe("ERROR - not a SelectWidget: " + widgetId);
            return null;
        }

        return ((SelectWidget) widget).getSlaveValue();
    }

    /**
     * Exposes the owner dialog given to the constructor.
     */
    public JDialog getParentDialog() {
        return parentDialog;
    }
    
    public Form getForm() {
        return form;
    }

    /**
     * Gives callers access to the field components; null when the form had no widgets.
     */
    public FormPanel getFormPanel() {
        return formPanel;
    }

    /**
     * Set initial focus on the first focusable field
     * in the FormPanel (if there is one).
     * <b>NOTE</b> The window must be realized (visible) before
     * requestFocus works.
     */
    public void setInitialFocus() {
        JComponent firstFocusableComponent = formPanel.getFirstFocusableField();
        if (firstFocusableComponent != null) {
            firstFocusableComponent.requestFocusInWindow();
        }
    }

    /**
     * validate re-lays out changed children and repaint redraws them, so an error or value change
     * shows up on screen.
     */
    public void refreshMe() {
        validate();
        repaint();
    }

    /**
     * Public form of validation, in which required-field errors count as errors.
     */
    public boolean validateResponses() {
        return validateResponses(false);
    }

    /**
     * @param ignoreIsRequiredErrors true when required-field errors are ignored
     */
    private boolean validateResponses(boolean ignoreIsRequiredErrors) {

        // Errors are accumulated over all fields instead of stopping at the first one, so every
        // bad field gets its message in a single pass.
        boolean errorsFound = false;

        // As in buildMe, a null widget list means zero widgets and the method returns true.
        List widgetList = form.getWidgets();
        int numberWidgets = (widgetList == null) ? 0 : widgetList.size();
        if ( (widgetList != null) && (numberWidgets > 0) ) {

            for (int i = 0; i < numberWidgets; i++) {
                Widget widget = (Widget) widgetList.get(i);

                WidgetType widgetType = widget.getType();
                String widgetId = widget.getId();

                // Check pattern/validation and matching
                
                if ( (widgetType != WidgetType.HIDDEN) && 
                      (widgetType != WidgetType.REFLECTION) ) {
                    // A non-editable field is not checked, and any error already stored on its
                    // Field is left unchanged.
                    if (!formPanel.isFieldEditable(i)) {
                        LOG.info("DO NOT VALIDATE AT INDEX: " + i);
                    } else { // field is editable
                        
                        // Pattern
                        String validationPatternError =
                            Validation.validateValue(formPanel.getFieldValue(i), widget);
                        
                        // Match
                        String validationMatchError = null;
                        // When validMatch names another widget, that widget's panel value is the
                        // comparison value; otherwise the match string itself is compared as
                        // literal text.
                        String matchValue = null;
                        
                        String matchString = widget.getValidMatch();
                        String matchErrorString = widget.getMatchError();
                        if (matchString != null) {
                            String matchWidgetId = Validation.getMatchWidgetId(matchString);
                            if (matchWidgetId == null) {
                                // could be static text
                                matchValue = matchString;
                            } else {
                                // widget match
                                matchValue =
                                    formPanel.getFieldValue(matchWidgetId);
                            }
                            validationMatchError =
                                Validation.validateValueMatch(
                                    formPanel.getFieldValue(i), matchValue, widget);
                        }
                        
                        // User Password (username/password2)
                        String validationUserPassError = null;
                        // Only a widget with id "password2" gets the username/password check,
                        // using the panel value of the form's "username" widget.
                        if (widgetId != null && widgetId.equals("password2")) {
                            Widget usernameWidget =
                                form.getWidgetById("username");
                            if (usernameWidget != null) {
                                String usernameId = usernameWidget.getId();
                                if (usernameId != null) {
                                    String usernameValue =
                                        formPanel.getFieldValue(usernameId);
                                    String password2Value =
                                        formPanel.getFieldValue(i);
                                    validationUserPassError =
                                        Validation.validateUserPass(usernameValue, password2Value);   
                                } else {
                                    LOG.severe("ERROR - username field has null id");
                                }
                            } else {
                                LOG.severe("ERROR - expected username field not found");
                            }
                        }
                                
                        // Actual field error handling
                        if (validationPatternError != null) {
                            // Only the two ignorable messages are skipped, and only when
                            // ignoreIsRequiredErrors is true. Any other pattern error still
                            // counts. Because this is an else-if chain, a match or user/password
                            // error on the same field is not recorded in that pass.
                            if (ignoreIsRequiredErrors &&
                                (validationPatternError.equals(IS_REQUIRED_ERR_MSG) ||
                                 validationPatternError.equals(IS_ACCEPT_TOU_ERR_MSG))
                                ) {
                                // clear this field's error
                                fields[i].setError(null);
                            } else {
                                // Precedence is pattern error, then match error, then
                                // user/password error; a field shows only the first one found.
                                fields[i].setError(validationPatternError);
                                errorsFound = true;
                            }
                        } else if (validationMatchError != null) {
                            fields[i].setError(validationMatchError);
                            errorsFound = true;
                        } else if (validationUserPassError != null) {
                            fields[i].setError(validationUserPassError);
                            errorsFound = true;
                        } else {
                            // A field that passes every check has its earlier error cleared, so
                            // errors from a previous attempt disappear.
                            fields[i].setError(null);
                        }
                    }
                } // not a hidden or reflection field

            }
        }

        // True only when no field recorded an error in this pass.
        return !errorsFound;
    }

    /**
     * Copy this form's field values into the widget responses.
     */
    public void setResponses() {
        // Copies panel values into the widgets by list index; only FIELD, PASSWORD, RADIOBOX,
        // COMBOBOX and SELECT widgets hold a value.
        List widgetList = form.getWidgets();
        int numberWidgets = (widgetList == null) ? 0 : widgetList.size();
        if ( (widgetList != null) && (numberWidgets > 0) ) {

            for (int i = 0; i < numberWidgets; i++) {
                Widget widget = (Widget) widgetList.get(i);

                WidgetType widgetType = widget.getType();

                if (widgetType == WidgetType.FIELD) {
                    if (widget instanceof ResponseWidget) {
                        ((ResponseWidget) widget).setResponse(formPanel.getFieldValue(i));
                    } else {
                        LOG.severe("ERROR - FIELD not ResponseWidget");
                    }
                } else if (widgetType == WidgetType.PASSWORD) {
                    if (widget instanceof ResponseWidget) {
                        ((ResponseWidget) widget).setResponse(formPanel.getFieldValue(i));
                    } else {
                        LOG.severe("ERROR - PASSWORD not ResponseWidget");
                    }
                } else if (widgetType == WidgetType.RADIOBOX) {
                    // For a radio box, the panel value is the chosen option text;
                    // setListWidgetValue marks only the child with that exact text as selected.
                    String radioBoxValue = formPanel.getFieldValue(i);

                    RadioBoxWidget radioBoxWidget = (RadioBoxWidget) widget;
                    List radioBoxWidgetList = radioBoxWidget.getWidgets();
                    setListWidgetValue(radioBoxWidgetList, radioBoxValue);
                } else if (widgetType == WidgetType.COMBOBOX) {
                    String comboBoxValue = formPanel.getFieldValue(i);

                    ComboBoxWidget comboBoxWidget = (ComboBoxWidget) widget;
                    List comboBoxWidgetList = comboBoxWidget.getWidgets();
                    setListWidgetValue(comboBoxWidgetList, comboBoxValue);
                } else if (widgetType == WidgetType.SELECT) {
                    // The checkbox value is the string "true" or "false"; any value other than
                    // exactly "true" clears the selection.
                    if (widget instanceof SelectWidget) {
                        // CheckBox value is string "true"/"false"
                        ((SelectWidget) widget).setSelected(
                            formPanel.getFieldValue(i).equals("true"));
                    } else {
                        LOG.severe("ERROR - FIELD not SelectWidget");
                    }
                } else if ((widgetType == WidgetType.MESSAGE) ||
                          (widgetType == WidgetType.INFORMATION) ||
                          (widgetType == WidgetType.JUMP) ||
                          (widgetType == WidgetType.LINK) ||
                          (widgetType == WidgetType.TEXTICONLABEL) ||
						  (widgetType == WidgetType.HIDDEN) ||
                          (widgetType == WidgetType.HTML)) {
                    // NO-OP
                } else {
                    // Types without a branch, such as REFLECTION and UNKNOWN, are only logged and
                    // keep their current state.
                    LOG.info("TODO(?) setResponse(): " + widgetType.toString());
                }

            }
        }
    }

    /**
     * Logs each widget's current response at FINEST: a list widget reports its first selected
     * child's text, or null if none is selected.
     */
    private void debugResponses() {
        List widgetList = form.getWidgets();
        int numberWidgets = (widgetList == null) ? 0 : widgetList.size();
        if ( (widgetList != null) && (numberWidgets > 0) ) {
            LOG.finest("\n****************\nWidget - response\n");
            for (int i = 0; i < numberWidgets; i++) {
                Widget widget = (Widget) widgetList.get(i);
                if (widget instanceof ResponseWidget) {
                    String response = ((ResponseWidget) widget).getResponse();
                    LOG.finest(widget.getText() + " - " + response + "");
                } else if (widget instanceof RadioBoxWidget) {
                    List radioBoxWidgetList =
                        ((RadioBoxWidget) widgetList.get(i)).getWidgets();
                    String theValue = getListWidgetValue(radioBoxWidgetList);
                    LOG.finest(widget.getText() + " - " + theValue + "");
                } else if (widget instanceof ComboBoxWidget) {
                    List comboBoxWidgetList = ((ComboBoxWidget) widgetList.get(i)).getWidgets();
                    String theValue = getListWidgetValue(comboBoxWidgetList);
                    LOG.finest(widget.getText() + " - " + theValue + "");
                } else if (widget instanceof SelectWidget) {
                    LOG.finest(widget.getText() + " - " +
                            ((SelectWidget) widget).isSelected() + "");
                } else {
                    // Non-valued widgets
                    LOG.finest("Non-valued widget");
                }
            }
            LOG.finest("****************\n");
        }
    }

    /**
     * Returns the child texts in list order; a null list is logged and gives an empty list, so
     * callers always get a non-null result.
     */
    private ArrayList getListWidgetPopulation(List widgetList) {
        ArrayList populationArrayList = new ArrayList();
        if (widgetList != null) {
            Iterator widgetIterator = widgetList.iterator();
            while (widgetIterator.hasNext()) {
                Widget widget = (Widget) widgetIterator.next();
                populationArrayList.add(widget.getText());
            }
        } else {
            // should never happen
            LOG.severe("ERROR - get population for null widget list ?");
        }

        return populationArrayList;
    }

    /**
     * Selects every child whose text equals aValue and deselects all others. For example, children
     * "A" and "B" with value "B" leave only B selected; a value matching no child deselects all of
     * them.
     */
    private void setListWidgetValue(List widgetList, String aValue) {
        if (widgetList != null) {
            Iterator widgetIterator = widgetList.iterator();
            while (widgetIterator.hasNext()) {
                SelectWidget selectWidget = (SelectWidget) widgetIterator.next();
                // The equals call is made on the child text, so a child with null text would
                // throw; a null aValue deselects every child that has text.
                selectWidget.setSelected(selectWidget.getText().equals(aValue));
            }
        } else {
            // should never happen
            LOG.severe("ERROR - set value for null widget list ?");
        }
    }

    /**
     * Returns the text of the first selected child, or null when no child is selected or the list
     * is null.
     */
    private String getListWidgetValue(List widgetList) {
        if (widgetList != null) {
            Iterator widgetIterator = widgetList.iterator();
            while (widgetIterator.hasNext()) {
                SelectWidget selectWidget = (SelectWidget) widgetIterator.next();
                if (selectWidget.isSelected()) {
                    return selectWidget.getText();
                }
            }
        } else {
            // should never happen
            LOG.severe("ERROR - get value for null widget list ?");
        }
        return null;
    }

    // NavigationListener implementation
    public boolean isNavigationAllowed(int whichWay) {

        // whichWay 2 is exit. Values 0, 1 and 3 validate the form. With 0, required-field errors
        // are ignored and navigation is never refused. Values 1 and 3 refuse navigation on errors,
        // and 3 also runs the output step. Any other value skips validation and returns true.
        LOG.info("isNavigationAllowed: " + whichWay);

        // if exit do not even validate the form
        if (whichWay == 2) {
            // Exit asks for confirmation before anything else and never validates or stores
            // responses.
            return exitConfirmation(this);
        }

        if (whichWay == 0 ||
            whichWay == 1 ||
            whichWay == 3) {
			
            // Passing whichWay == 0 means the 0 direction ignores required-field errors, so a
            // partly filled form does not get those messages.
            boolean validResponses = validateResponses(whichWay == 0);

            // Runs after validation and before any early return, so the layout is redone for every
            // validated direction whether or not errors were found.
            formPanel.layoutLabelsAndComponents();
            // For 1 and 3, a validation error beeps, refreshes the panel and keeps the user on
            // this form.
            if ((!validResponses) && (whichWay != 0)) {
                getToolkit().beep();
                refreshMe();
                return false;
            } else if ((validResponses) && (whichWay != 0)) {
                // if the continue check is not set, ask whether
                // to continue; if yes, set it

                int continueCheckIndex = formPanel.getContinueCheckIndex();
                // A continue-check index of -1 means the form has no continue-check select, so no
                // prompt is shown.
                if (continueCheckIndex != -1) {
                    if (!formPanel.getFieldValue(continueCheckIndex).equals("true")) {
                        // The prompt appears only while the continue-check box is unchecked;
                        // answering yes clicks it once, which checks it and fires its listeners as
                        // a user click would.
                        if (remoteConfirmation()) {
                            // set it to true ...
                            JCheckBox remoteCheckBox =
                                (JCheckBox) formPanel.getField(continueCheckIndex);
                            remoteCheckBox.doClick();
                        }
                    }
                }

                // Responses are copied only after a successful validation for 1 or 3, and after
                // the continue-check click, so the widget state includes that change.
                setResponses();
            }
        }

        debugResponses();

        // perform output
        if (whichWay == 3) {
            // run output in the background so the progress dialog can appear
            // construct() cannot assign a local variable of this method from inside the anonymous
            // class, so the result comes back through the outputResult field.
            final SwingWorker worker = new SwingWorker() {

                // construct runs away from the event thread; it stores the result in outputResult
                // and also returns it as the worker's value.
                @Override
                public Object construct() {
					LOG.info("StoreTask ENTER");
                    LOG.info(">>>> About to output");
					
					outputResult = wizard.output(form);

                    LOG.info(">>>> output result: " + outputResult.getText());

                    return outputResult;
                }
                @Override
                public void finished() {
                    // Nothing to do.
                }
            };

            // The dialog's progress panel polls the worker and closes the dialog once it is done.
            GatherDialog progressDialog =
                new GatherDialog(parentDialog, worker,
                            1, true, false);

            // The worker starts before the progress dialog is shown, so a fast output may already
            // be done when isDone is tested.
            worker.start();

            // The checks below read outputResult, so they depend on the output having finished by
            // the time progressDialog.start() returns, or before isDone() is tested.
            if (!worker.isDone()) {
                progressDialog.start();
            }

            // A null result or a code of "0" counts as success and falls through to return true;
            // any other code enters the recovery handling below.
            if ((outputResult != null) &&
                !outputResult.getCode().equals("0")) {

                // A proxy connection error sends the user to the "network" form if the wizard has
                // one; if not, it is logged and handling continues with the checks below.
                if( outputResult.isProxyConnectionError() ) {
                    // proxy problem: go to the network form
                    int networkFormIndex = wizard.getFormIndex("network");
                    if (networkFormIndex != -1) {
                        navigationProvider.navigateToIndex(networkFormIndex);
                        return false;
                    }
                    LOG.severe("ERROR - missing network form");
                }

                LOG.info("Form id is: " + form.getFormIdentifier());

                // Default form to return to after a failed login, replaced below for the two form
                // ids that have their own login form.
                String loginFailedNextFormId = "sunAccountOne";

                // on the solaris form, go back to the solaris login form
                if (form.getFormIdentifier().equalsIgnoreCase("solarisSunAccountThree")) {
                    loginFailedNextFormId = "solarisSunAccountOne";
                    LOG.info("loginFailedNextFormId --" + loginFailedNextFormId);
                }

                // on the subscription form, go back to the first subscription form
                if (form.getFormIdentifier().equalsIgnoreCase("subscription2")) {
                    loginFailedNextFormId = "subscription1";
                    LOG.info("loginFailedNextFormId --" + loginFailedNextFormId);
                }

                // After navigating back, the error message key is the result code plus ".err"; for
                // example, code 42 looks up "42.err". The method then returns without reaching the
                // severity dialogs.
                if (outputResult.isAuthenticationFailedError()) {
                    int nextFormIndex = wizard.getFormIndex(loginFailedNextFormId);
                    if (nextFormIndex != -1) {
                        navigationProvider.navigateToIndex(nextFormIndex);
        
                        JOptionPane.showMessageDialog(this,
                                I18N.getString(outputResult.getCode() + ".err"),
                                I18N.getString("error.dialog.title"),
                                JOptionPane.ERROR_MESSAGE);
                                refreshMe();
                                return false;
                    }

                    LOG.severe("ERROR - missing form id " + loginFailedNextFormId);
                }

                // Account creation failures return to "createAccountOne", or to
                // "solarisCreateAccountOne" from "solarisCreateAccountFour", and show the code's
                // ".err" message.
                if(outputResult.isAccountCreationFailedError()){
                    String createFailedNextFormId = "createAccountOne";

                    // on the solaris form, go back to the solaris create form
                    if (form.getFormIdentifier().equalsIgnoreCase("solarisCreateAccountFour")) {
                        createFailedNextFormId = "solarisCreateAccountOne";
                        LOG.info("createFailedNextFormId --" + createFailedNextFormId);
                    }

                    int createFormIndex = wizard.getFormIndex(createFailedNextFormId);
                    if (createFormIndex != -1) {
                        navigationProvider.navigateToIndex(createFormIndex);
                        JOptionPane.showMessageDialog(this,
                              I18N.getString(outputResult.getCode() + ".err"),
                        I18N.getString("error.dialog.title"),
                        JOptionPane.ERROR_MESSAGE);
                        refreshMe();
                        return false;
                    }

                    LOG.severe("ERROR - missing form id: " + createFailedNextFormId);
                }

                // Severity is compared ignoring case: "W" shows the ".msg" text as a warning, "F"
                // shows the ".err" text as an error, and any other severity shows no dialog.
                if( outputResult.getSeverity().equalsIgnoreCase("W")) {
                        JOptionPane.showMessageDialog(this,
                            I18N.getString(outputResult.getCode() + ".msg"),
                             I18N.getString("warning.dialog.title"),
                            JOptionPane.WARNING_MESSAGE);
                } else if(outputResult.getSeverity().equalsIgnoreCase("F")){
                    LOG.info("Error code is -->" + outputResult.getCode());
                            JOptionPane.showMessageDialog(this,
                                I18N.getString(outputResult.getCode() + ".err"),
                            I18N.getString("error.dialog.title"),
                            JOptionPane.ERROR_MESSAGE);
                }

                // Every non-success result that reaches this point keeps the user on the current
                // form.
                refreshMe();
                return false;
            }

            // Output succeeded, so navigation continues; the next-form checks below are not
            // reached when whichWay is 3.
            return true;
        }

        // sunAccountTwo / createAccountThree: pick the next form
        // from the yesSubKey selection
        if (whichWay == 1) {
            // For whichWay 1, these two forms choose their successor from the "yesSubKey" select:
            // "true" picks the A form and anything else the B form.
            if (isFormWithId("sunAccountTwo")) {
                // check for external or local account
                String sendFieldValue = formPanel.getFieldValue("yesSubKey");

                // getFieldValue is called by widget id here; the string "true" means the select is
                // checked, as stored by buildMe and the panel.
                if (sendFieldValue.equals("true")) {
                    // external name, so do the 3a form
                    LOG.info(" >> Setting nextid: login account three A");
                    form.setNextIdentifier("sunAccountThreeA");
                } else {
                    // local name, so do the 3b form
                    LOG.info(" >> Setting nextid: login account three B");
                    form.setNextIdentifier("sunAccountThreeB");
                }
            } else if (isFormWithId("createAccountThree")) {
                // check for external or local account
                String sendFieldValue = formPanel.getFieldValue("yesSubKey");

                if (sendFieldValue.equals("true")) {
                    // external name, so do the 4a form
                    LOG.info(" >> Setting nextid: create account four A");
                    form.setNextIdentifier("createAccountFourA");
                } else {
                    // local name, so do the 4b form
                    LOG.info(" >> Setting nextid: create account four B");
                    form.setNextIdentifier("createAccountFourB");
                }
            }
        }

        return true;
    }

    /**
     * Returns the wizard's index for the "SWUPConfirm" form, as reported by wizard.getFormIndex.
     */
    public int getSWUPConfirmFormIndex() {
        return wizard.getFormIndex("SWUPConfirm");
    }

    // These next forms are the remote local choice and associated local reg
    public boolean isRemoteLocalChoiceForm() {
        // True on either of the two forms where the user chooses remote or local handling.
        return isFormWithId("sunAccountThreeA") ||
            isFormWithId("createAccountFourA");
    }

    /**
     * Returns false, with a logged error, when called on any other form; otherwise true only if
     * the "systemselect" field value is exactly "true".
     */
    public boolean isRemoteLocalChoiceRemote() {
        if (!isRemoteLocalChoiceForm()) {
            LOG.severe("ERROR - not remote/local form");
            return false;
        }

        String selectValue = formPanel.getFieldValue("systemselect");
        return selectValue.equals("true");
    }

    /**
     * True on the two forms that follow the B branch chosen in isNavigationAllowed.
     */
    public boolean isLocalRegistrationForm() {
        return isFormWithId("sunAccountThreeB") ||
            isFormWithId("createAccountFourB");
    }

    // End of remote local choice stuff
    public boolean isSolarisOnlyRegistrationForm() {
        // True on the two forms whose ids also select the alternate recovery forms in
        // isNavigationAllowed.
        return isFormWithId("solarisSunAccountThree") ||
            isFormWithId("solarisCreateAccountFour");
    }

    public int getUMConfirmFormIndex() {
        return wizard.getFormIndex("UMConfirm");
    }
    

    // *** UTILITIES ***

    private boolean isFormWithId(String formId) {
        // Compared case-sensitively, unlike the equalsIgnoreCase checks on form ids in
        // isNavigationAllowed.
        String formIdentifier = form.getFormIdentifier();
        return formIdentifier.equals(formId);
    }

    /**
     * Returns null when there is no hostname, so callers keep their existing text; otherwise
     * formats the swup or um message key with the hostname as its only argument.
     */
    private String getConfirmSystemMessage(boolean isSWUP) {
        String hostname = getJXTAHostname();
        if (hostname != null) {
            Object[] argObjects = {hostname};
            return
                I18N.getFormattedString(
                    (isSWUP) ?
                        "swup.confirm.system.message" :
                        "um.confirm.system.message", argObjects);
        }
        return null;
    }

    /**
     * Reads the "jxtaHostname" widget on this same form; a missing widget gives null with a
     * warning.
     */
    private String getJXTAHostname() {
        Widget widget = form.getWidgetById("jxtaHostname");
        if (widget == null) {
            LOG.warning("WARNING - no jxta hostname widget in form");
            return null;
        }

        // Return the text (default value) NOT the response

        String hostname = widget.getText();
        // A null hostname is logged but still returned, and getConfirmSystemMessage then yields
        // null.
        if (hostname == null) {
            LOG.warning("WARNING - jxta hostname widget value is null");
        }

        LOG.info(" !! JXTA Hostname: " + hostname);
        return hostname;
    }

    /**
     * Static so other components can ask the same question; parentComponent only places the
     * dialog.
     */
    public static boolean exitConfirmation (java.awt.Component parentComponent) {

		// Starting at 0, the discard index, means that when assetRegistered is true no dialog is
		// shown and exit is allowed at once.
		int n = 0;
		if(!CmdLineGlobalObject.assetRegistered){
			String title = I18N.getString("confirm.exit.dialog.title");
			String message = I18N.getString("confirm.exit.dialog.message");
			String optionDiscard = I18N.getString("confirm.exit.dialog.discard");
			String optionContinue = I18N.getString("confirm.exit.dialog.continue");

			// Option order matters: index 0 is discard and is the only answer that allows exit.
			// Closing the dialog returns -1 from JOptionPane, so it does not exit.
			Object[] options = {optionDiscard, optionContinue};

			// Continue is the preselected option, so pressing Enter keeps the user in the wizard.
			n = JOptionPane.showOptionDialog(parentComponent,
					Utils.makeMultiLineLabel(message),
					title,
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE,
					null, //no custom icon
					options,
					optionContinue);
		}

        // only return true on discard
        return (n == 0);
    }

    /**
     * Asks whether to set the continue check; returns true only when the second option, yes, is
     * chosen.
     */
    private boolean remoteConfirmation () {

        String title = I18N.getString("confirm.no.remote.dialog.title");
        String message = I18N.getString("confirm.no.remote.dialog.message");
        String optionNo = I18N.getString("confirm.no.remote.dialog.no");
        String optionYes = I18N.getString("confirm.no.remote.dialog.yes");

        // Index 0 is no and index 1 is yes; closing the dialog returns -1 and so counts as no.
        Object[] options = {optionNo, optionYes};

        int n = JOptionPane.showOptionDialog(
                this,
                Utils.makeMultiLineLabel(message),
                title,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null, //no custom icon
                options,
                optionYes);

        // Yes is also the preselected option passed to showOptionDialog above.
        return (n == 1);
    }

	/**
	 * Copies the current text of the recorded INFORMATION widget into its panel field. It needs
	 * buildMe to have set informationWidgetIndex; with the default of -1 the list lookup throws.
	 */
	private void loadInformationWidget() {
		// get the information widget (by index)
		List widgetList = form.getWidgets();
		Widget informationWidget = (Widget) widgetList.get(informationWidgetIndex);
		
		// get the value from the widget
		String informationWidgetValue = informationWidget.getText();
		
		// set the field value in the form panel
		formPanel.setFieldValue(informationWidgetIndex, informationWidgetValue);
	}
	
    /**
     * Inner class, so it reads and writes the enclosing panel's wizard, form and outputResult.
     */
    class StoreTask {

        /**
         * All the work happens in the constructor: creating a StoreTask runs the output at once on
         * the calling thread and stores the result in outputResult.
         */
        StoreTask() {
            LOG.info("StoreTask ENTER");

            LOG.info(">>>> About to output");

            outputResult = wizard.output(form);

            LOG.info(">>>> output result: " +
                    outputResult.getText());

            LOG.info("StoreTask LEAVE");
        }
    }

    /**
     * Looks up a class by name and rethrows a ClassNotFoundException as a NoClassDefFoundError
     * with the same message.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
