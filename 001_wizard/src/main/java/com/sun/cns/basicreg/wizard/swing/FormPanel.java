/*
 * Builds a Swing form from an array of Field descriptions, holding one widget and an optional
 * label per field, and stacks them vertically with optional side-by-side rows. The constructor
 * runs three steps in a fixed order: create the widgets, push any initial values into them, then
 * wrap each widget in a FieldPanel and lay it out. After that, callers read and write values,
 * editability and visibility through an index into the fields array or a field id, and a type
 * switch maps each call to the right widget. Checkbox listeners set up during building can enable
 * and fill "slave" fields and set the next form identifier on the parent wizard's Form.
 */
package com.sun.cns.basicreg.wizard.swing;

import com.sun.cns.basicreg.wizard.Form;
import com.sun.cns.basicreg.wizard.util.I18N;
import com.sun.cns.basicreg.wizard.util.Util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class FormPanel extends JPanel {

    // constants
    public static final String TRUE_STR = "true";
    /**
     * A checkbox or radio button reports its state as one of these two strings, and setFieldValue
     * selects a toggle only for the exact lower-case string "true".
     */
    public static final String FALSE_STR = "false";

    // class variables
    protected WizardPanel parentWizardPanel;
    /**
     * Field descriptions in display order; every array below is indexed in parallel with this one,
     * so index i always refers to the same field.
     */
    protected Field[] fields;
    /**
     * Filled only by layoutLabelsAndComponents, so it is null while widgets are built and initial
     * values are set; entries for hidden, ignored or unknown-type fields stay null.
     */
    protected FieldPanel[] fieldPanels;
    /**
     * Label for each field, or null when the field has no label or its text was moved onto a
     * toggle button.
     */
    protected JLabel[] m_labels;
    /**
     * Widget for each field; null for hidden (9), ignored (10) and unknown types, and every method
     * that casts an entry assumes a non-null widget of the kind its type implies.
     */
    protected JComponent[] m_components;
    /**
     * Whether the FieldPanel for a field should provide error support; text, password, select,
     * checkbox and radio box fields get it, while labels, text areas, editor panes and single
     * radio buttons do not.
     */
    protected boolean[] hasErrorSupport;
    /**
     * Widest label width across all fields, computed from m_labels and m_components and passed to
     * every FieldPanel so their label columns line up.
     */
    protected double maximumLabelWidth;
    protected Map buttonGroupsMap;

    // logging
    private final static Logger LOG = Logger.getLogger(FormPanel.class.getName());

    /**
     * Convenience form for pages that have no custom widgets and no Enter-key action.
     */
    public FormPanel(WizardPanel parentWizardPanel, Field[] fields) {
        this(parentWizardPanel, fields, (JComponent[]) null);
        return;
    }

    /**
     * customFormFields is read only for type-0 fields, at the same index as the field.
     */
    public FormPanel(WizardPanel parentWizardPanel, Field[] fields,
            JComponent[] customFormFields) {
        this(parentWizardPanel, fields, customFormFields, null);
        return;
    }

    public FormPanel(WizardPanel parentWizardPanel, Field[] fields,
            JComponent[] customFormFields, ActionListener returnActionListener) {
        this.parentWizardPanel = parentWizardPanel;
        this.fields = fields;
        // Widgets must exist before initial values can be set, and layout reads labels, widgets
        // and the label width computed here, so these three calls cannot be reordered.
        buildLabelsAndComponents(customFormFields, returnActionListener);
        setAnyInitialValues();
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        layoutLabelsAndComponents();
        return;
    }

    /**
     * Fills m_labels, m_components and hasErrorSupport by switching on the numeric field type,
     * attaches toggle listeners, and builds required-field label markup.
     */
    private void buildLabelsAndComponents(JComponent[] customFormFields,
            ActionListener returnActionListener) {
        m_labels = new JLabel[fields.length];
        m_components = new JComponent[fields.length];
        hasErrorSupport = new boolean[fields.length];

        // Local map from group id to ButtonGroup; radio buttons with the same id anywhere in the
        // fields array join one group, so selecting one clears the others.
        Map buttonGroupsMap = new HashMap();

        for (int i = 0; i < fields.length; i++) {
            switch (fields[i].getType()) {
            case 0: // custom
                // The custom widget must implement CustomField, or the cast throws
                // ClassCastException; a null array or null entry instead puts a placeholder label
                // in the form and logs the problem.
                if ((customFormFields != null) && (customFormFields[i] != null)) {
                    m_components[i] = customFormFields[i];
                    hasErrorSupport[i] = ((CustomField)customFormFields[i]).hasErrorSupport();
                } else {
                    LOG.severe("ERROR - FormPanel() missing custom form field");
                    m_components[i] = new JLabel("missing custom field");
                    hasErrorSupport[i] = false;
                }
                break;

            case 1: // text
                // The field length sets the column count; a read-only text field is also made
                // unfocusable, so keyboard traversal skips it.
                m_components[i] = new JTextField(fields[i].getLength());
                ((JTextField)m_components[i])
                        .setEditable(fields[i].getIsEditable());
                m_components[i].setFocusable(fields[i].getIsEditable());
                hasErrorSupport[i] = true;
                break;

            case 4: // password
                m_components[i] = new JPasswordField(fields[i].getLength());
                ((JPasswordField)m_components[i])
                        .setEditable(fields[i].getIsEditable());
                m_components[i].setFocusable(fields[i].getIsEditable());
                hasErrorSupport[i] = true;
                break;

            case 2: // select
                // Without a population the combo box starts empty; a read-only combo box is
                // disabled rather than made non-editable.
                if (fields[i].getPopulation() != null) {
                    m_components[i] = new JComboBox(
                            fields[i].getPopulation());
                } else {
                    m_components[i] = new JComboBox();
                }
                ((JComboBox)m_components[i]).setEnabled(fields[i]
                        .getIsEditable());
                m_components[i].setFocusable(fields[i].getIsEditable());
                hasErrorSupport[i] = true;
                break;

            case 3: // checkbox or radio button
                // Type 3 makes a JRadioButton or a JCheckBox depending on the radio flag; both are
                // JToggleButtons, so later code treats them alike through that class.
                if (fields[i].getIsSelectRadio()) {
                    m_components[i] = new JRadioButton(fields[i].getLabel());
                    // The mnemonic is held as a decimal key code string and parsed with
                    // Integer.parseInt; a non-numeric value throws NumberFormatException out of
                    // the constructor.
                    if (fields[i].getMnemonic() != null) {
                        ((JRadioButton)m_components[i]).setMnemonic(Integer
                                .parseInt(fields[i].getMnemonic()));
                    }
                    hasErrorSupport[i] = false;
                    String radioGroupId = fields[i].getButtonGroupId();
                    // A radio button with no group id belongs to no ButtonGroup, so it behaves
                    // like a checkbox that is drawn round.
                    if (radioGroupId != null) {
                        ButtonGroup buttonGroup = (ButtonGroup)buttonGroupsMap.get(radioGroupId);
                        if (buttonGroup == null) {
                            buttonGroup = new ButtonGroup();
                            buttonGroupsMap.put(radioGroupId, buttonGroup);
                        }
                        buttonGroup.add((JRadioButton)m_components[i]);
                    }
                } else {
                    m_components[i] = new JCheckBox(fields[i].getLabel());
                    hasErrorSupport[i] = true;
                    if (fields[i].getMnemonic() != null) {
                        ((JCheckBox)m_components[i]).setMnemonic(Integer
                                .parseInt(fields[i].getMnemonic()));
                    }
                }

                // set field attributes
                ((JToggleButton)m_components[i])
                        .setVerticalTextPosition(AbstractButton.TOP);
                // The label text now lives on the button itself; clearing it on the shared Field
                // means the label step below creates no separate JLabel and adds no required
                // marker for this field.
                fields[i].setLabel(null);
                ((JToggleButton)m_components[i]).setEnabled(fields[i]
                        .getIsEditable());
                m_components[i].setFocusable(fields[i].getIsEditable());

                // if the components has slaves, add item listeners to it
                String slaveId = fields[i].getSlaveId();
                // The slave id may hold several comma-separated ids, and each one that matches a
                // field gets its own ItemListener on this toggle.
                String slaveIds[] = Util.getCommaSeparatedValues(slaveId);
                if (slaveIds != null) {
                    for (int index = 0; index < slaveIds.length; index++) {
                        String slaveWidgetId = slaveIds[index];
                        LOG.finest(
                                "  SSSS  SLAVE WID: " + slaveWidgetId);
                        // getFieldIndex returns -1 for an unknown or null id, and such slaves are
                        // skipped without a log entry.
                        final int slaveIndex = getFieldIndex(slaveWidgetId);
                        final int myIndex = i;
                        if ((slaveWidgetId != null) && (slaveIndex != -1)) {
                            ((JToggleButton)m_components[i])
                                    .addItemListener(new ItemListener() {

                                        public void itemStateChanged(
                                                ItemEvent itemEvent) {
                                            LOG
                                                    .finest(
                                                            "SLAVE LISTENER CALLED");
                                            String widgetId = fields[myIndex]
                                                    .getId();
                                            LOG
                                                    .finest(
                                                            "MASTER WID: " + widgetId);
                                            // The value offered to the slave is fetched from the
                                            // wizard panel each time the toggle changes, by the
                                            // master's id, so it follows whatever the panel holds
                                            // at that moment.
                                            String slaveValue = parentWizardPanel.getWidgetSlaveValue(widgetId);
                                            LOG.finest(
                                                    "SLAVE INDEX: " + slaveIndex);
                                            LOG.finest(
                                                    "SLAVE VALUE: " + slaveValue);
                                            // Example: master checked makes the slave editable and
                                            // sets it to the fetched value; master unchecked makes
                                            // it read-only and sets its value to null, which for a
                                            // slave checkbox means unselected.
                                            if (((JToggleButton)m_components[myIndex]).isSelected()) {
                                                setFieldEditable(slaveIndex,
                                                        true);
                                                setFieldValue(slaveIndex,
                                                        slaveValue);
                                            } else {
                                                setFieldEditable(slaveIndex,
                                                        false);
                                                setFieldValue(slaveIndex, null);
                                            }

                                            fields[slaveIndex].setError(null);
                                            // Toggle listeners can fire before layout, since
                                            // setSelected during setAnyInitialValues raises item
                                            // events, and fieldPanels is still null at that point.
                                            if (fieldPanels != null) {
                                                if (fieldPanels[slaveIndex] != null) {
                                                    fieldPanels[slaveIndex]
                                                            .setErrorText(null);
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                }

                // if the components has a 'next form id', add item listener to
                // it
                String nextFormId = fields[i].getNextFormIdIfSelected();
                // Captured here for the listener below, which treats grouped and ungrouped toggles
                // differently on deselection.
                String radioGroupId = fields[i].getButtonGroupId();
                if (nextFormId != null) {
                    final int myIndex = i;
                    ((JToggleButton)m_components[i])
                            .addItemListener(new ItemListener() {

                                public void itemStateChanged(
                                        ItemEvent itemEvent) {
                                    LOG
                                            .finest(
                                                    "NEXT FORM ID LISTENER CALLED");
                                    Form myForm = parentWizardPanel.getForm();
                                    // Selection sets the next identifier; deselecting an ungrouped
                                    // checkbox clears it, while deselecting a grouped radio button
                                    // leaves it untouched.
                                    if (((JToggleButton)m_components[myIndex]).isSelected()) {
                                        myForm.setNextIdentifier(nextFormId);
                                    } else if (radioGroupId == null) {
                                        // if the check box is part of a radio
                                        // button group, let the event of the
                                        // other radio button clear the next
                                        // form id setting
                                        myForm.setNextIdentifier(null);
                                    }
                                }
                            });
                }
                break;

            case 6: // text area
                // Rows and columns come from the field; lines wrap at word boundaries, and opacity
                // follows the field's scrollable flag.
                m_components[i] = new JTextArea(fields[i].getNumberRows(),
                        fields[i].getNumberColumns());
                ((JTextArea)m_components[i]).setOpaque(fields[i]
                        .getIsScrollable());
                setComponentFont(m_components[i], fields[i].getFontFamily(),
                        fields[i].getFontStyle(), fields[i].getFontSize());
                ((JTextArea)m_components[i]).setLineWrap(true);
                ((JTextArea)m_components[i]).setWrapStyleWord(true);
                ((JTextArea)m_components[i]).setEditable(fields[i]
                        .getIsEditable());
                m_components[i].setFocusable(fields[i].getIsEditable());
                hasErrorSupport[i] = false;
                break;

            case 7: // label
                // A label field shows an optional centered icon loaded through I18N; its text
                // starts empty and is filled only by an initial value or setFieldValue.
                String labelIconFilename = fields[i].getLabelIconFilename();
                String labelIconDescription = fields[i]
						.getLabelIconDescription();
                if (labelIconFilename != null) {
                    Icon labelIcon = I18N.getIcon(labelIconFilename,
                    		labelIconDescription);
                    m_components[i] = new JLabel(labelIcon,
                            SwingConstants.CENTER);
                } else {
                    m_components[i] = new JLabel();
                }
                setComponentFont(m_components[i], fields[i].getFontFamily(),
                        fields[i].getFontStyle(), fields[i].getFontSize());
                ((JLabel)m_components[i])
                        .setVerticalTextPosition(SwingConstants.TOP);
                ((JLabel)m_components[i]).setEnabled(fields[i].getIsEditable());
                m_components[i].setFocusable(false);
                hasErrorSupport[i] = false;
                break;

            case 8: // attributions
                // Content type is set to HTML before any text arrives, so later setText calls are
                // parsed as HTML markup; the margins are 10 top and left, 15 bottom and right.
                m_components[i] = new JEditorPane();

                ((JEditorPane)m_components[i]).setMargin(new Insets(10, 10, 15, 15));
                ((JEditorPane)m_components[i])
                        .setContentType("text/html");
                // Fonts here use the same family, style and size rules as the text area and label
                // cases.
                setComponentFont(m_components[i], fields[i].getFontFamily(),
                        fields[i].getFontStyle(), fields[i].getFontSize());

                ((JEditorPane)m_components[i])
                        .setEditable(fields[i].getIsEditable());
                m_components[i].setFocusable(fields[i].getIsEditable());
                hasErrorSupport[i] = false;
                break;

            case 5: // radio box
                // Population entries are cast to String[], so a population of any other array type
                // throws ClassCastException here.
                m_components[i] = new RadioBoxPanel(fields[i]
                        .getIsVertical());
                if (fields[i].getPopulation() != null) {
                    ((RadioBoxPanel)m_components[i])
                            .addButtons((String[])fields[i].getPopulation());
                }
                ((RadioBoxPanel)m_components[i]).setEnabled(fields[i]
                        .getIsEditable());
                m_components[i].setFocusable(fields[i].getIsEditable());
                hasErrorSupport[i] = true;
                break;

            case 9: // hidden
                // Hidden and ignored fields get no widget, so they are left out of labelling,
                // layout and focus search, yet their Field entries keep their indexes.
                m_components[i] = null;
                hasErrorSupport[i] = false;
                break;

            case 10: // ignored
                m_components[i] = null;
                hasErrorSupport[i] = false;
                break;

            // An unknown type leaves the widget null, so the field is then handled like a hidden
            // one.
            default:
                LOG.severe("ERROR - FormPanel FormPanel() unknown field type");
                break;
            }

            // Labels are built only for fields that have a widget.
            if (m_components[i] != null) {
                if ((fields[i].getLabel() != null)
                        && (fields[i].getIsRequired())) {
                    // A required field's label is HTML with the localized required marker in red
                    // before the text, for example "<html><font color='red'>*</font>Name</html>"
                    // if the marker is "*".
                    StringBuffer labelSB = new StringBuffer(
                            "<html><font color='red'>");
                    labelSB.append(I18N.getString("is.required.txt"));
                    labelSB.append("</font>");
                    labelSB.append(fields[i].getLabel()).append("</html>");
                    m_labels[i] = new JLabel(labelSB.toString(), SwingConstants.LEFT);
                    // Accessible name and description use the plain label text, so assistive tools
                    // do not read the HTML markup.
                    m_labels[i]
                            .getAccessibleContext().setAccessibleName(fields[i]
                                    .getLabel());
                    m_labels[i]
                            .getAccessibleContext().setAccessibleDescription(fields[i]
									.getLabel());
                } else {
                    if (fields[i].getLabel() != null) {
                        m_labels[i] = new JLabel(fields[i].getLabel(),
                                SwingConstants.LEFT);
                        m_labels[i]
                                .getAccessibleContext().setAccessibleName(fields[i]
                                        .getLabel());
                        m_labels[i]
                                .getAccessibleContext().setAccessibleDescription(fields[i]
										.getLabel());
                    } else {
                        m_labels[i] = null;
                    }
                }
                // Explicit accessibility name and description from the Field override whatever the
                // widget would report by default.
                if (fields[i].gets508Name() != null) {
                    m_components[i]
                            .getAccessibleContext().setAccessibleName(fields[i]
                                    .gets508Name());
                }
                if (fields[i].gets508Desc() != null) {
                    m_components[i]
                            .getAccessibleContext().setAccessibleDescription(
                            			fields[i].gets508Desc());
                }
            }
            // Recomputed on each pass, so the value left after the last pass covers every label
            // and widget.
            maximumLabelWidth = FieldPanel.getMaximumWidth(m_labels,
                    m_components);

            // handle key board enter
            if (returnActionListener != null) {
                // Registers the action for the Enter key on release whenever focus is anywhere
                // inside this panel; the same registration repeats on each pass of the loop.
                this
                        .registerKeyboardAction(
                                returnActionListener,
                                KeyStroke
                                        .getKeyStroke(
                                                KeyEvent.VK_ENTER,
                                                0,
                                                true),
                                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            }
        }
        
        return;
    }

    /**
     * Values go through setFieldValue, so checkbox listeners fire here and may change slave fields
     * and the form's next identifier before layout exists; hidden or ignored fields with an
     * initial value only log an error.
     */
    private void setAnyInitialValues() {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getInitialValue() != null) {
                setFieldValue(i, (String)fields[i].getInitialValue());
            }
        }
        return;
    }

    /**
     * Rebuilds the whole layout, so it can be called again after visibility or content changes;
     * each call creates new FieldPanels and replaces the fieldPanels array.
     */
    public void layoutLabelsAndComponents() {
        this.removeAll();
        this.add(Box.createVerticalGlue());

        // accumulate and add the components
        fieldPanels = new FieldPanel[fields.length];
        // Holds the current horizontal row, or null when no row is open.
        JPanel rowFieldsPanel = null;
        for (int i = 0; i < fields.length; i++) {
            if (m_components[i] != null) {
                fieldPanels[i] = new FieldPanel(this, m_components[i],
                        m_labels[i], fields[i],
                        hasErrorSupport[i], maximumLabelWidth);
                // Example with A (new row), B (same row) and C (new row, last): A opens a row
                // because B continues it, B is added after a 20-pixel strut, C flushes the A-B row
                // and, having no follower, is added on its own line.
                if (fields[i].getIsNewRow()) {
                    if (rowFieldsPanel != null) {
                        addComponentToVerticalBoxContainer(rowFieldsPanel, this,
                                Component.LEFT_ALIGNMENT);
                    }
                    // A field starting a row that no later visible field joins is added straight
                    // to the vertical stack, without a one-item row panel.
                    if (this.isNextFieldInNewRow(i)) {
                        rowFieldsPanel = null;
                        addComponentToVerticalBoxContainer(fieldPanels[i], this,
                                Component.LEFT_ALIGNMENT);
                    } else {
                        rowFieldsPanel = new JPanel();
                        rowFieldsPanel.setLayout(new BoxLayout(rowFieldsPanel,
                                BoxLayout.X_AXIS));
                        addComponentToHorizontalBoxContainer(fieldPanels[i],
                                rowFieldsPanel, Component.TOP_ALIGNMENT);
                    }
                } else {
                    // A field that continues a row while none is open, such as the first visible
                    // field lacking the new-row flag, is logged and left out of the layout.
                    if (rowFieldsPanel == null) {
                        LOG.severe("ERROR - expected row panel is null");
                    } else {
                    rowFieldsPanel
                            .add(Box
                                    .createHorizontalStrut(20));
                    addComponentToHorizontalBoxContainer(fieldPanels[i],
                            rowFieldsPanel, Component.TOP_ALIGNMENT);
                    }
                }
            }
        }
        // Flushes a row still open when the fields run out; the glue before and after centers the
        // content vertically.
        if (rowFieldsPanel != null) {
            addComponentToVerticalBoxContainer(rowFieldsPanel, this,
                    Component.LEFT_ALIGNMENT);
        }
        this.add(Box.createVerticalGlue());
        
        return;
    }

    /**
     * Skips fields with no widget and returns true at the end of the array, so a row ends where no
     * visible field follows.
     */
    private boolean isNextFieldInNewRow(int currentIndex)
    {
        int index = currentIndex + 1;
        while ((index < fields.length) && (m_components[index] == null)) {
            index++;
        }
        if (index >= fields.length) {
            return true;
        } else {
            return fields[index].getIsNewRow();
        }
    }

    /**
     * Adds a widget to the vertical stack, followed by a gap that can shrink to 5 or grow to 20
     * pixels, with 10 preferred.
     */
    private void addComponentToVerticalBoxContainer(JComponent component,
            Container container, float xAlignment) {
        // Capping the maximum size at the preferred size stops BoxLayout from stretching the
        // component across the panel.
        component.setMaximumSize(component.getPreferredSize());
        component.setAlignmentX(xAlignment);
        container.add(component);
        container.add(new Box.Filler(new Dimension(0, 5), new Dimension(0, 10),
                new Dimension(0, 20)));
    }

    /**
     * Row members are top-aligned, so fields of different heights line up along their tops.
     */
    private void addComponentToHorizontalBoxContainer(JComponent component,
            Container container, float yAlignment) {
        component.setAlignmentY(yAlignment);
        container.add(component);
    }

    /**
     * Builds the font from text attributes, leaving out any that are not given: a null family, a
     * null or unknown style, or a size of 0 keeps the default for that attribute.
     */
    private void setComponentFont(Component component, String fontFamily,
            String fontStyle, int fontSize) {
        LOG
                .finest(
                        "MAKE FONT: " + fontStyle + ", " + fontSize + ", " + fontFamily);
        Map fontMap = new HashMap();
        if (fontFamily != null) {
            fontMap.put(TextAttribute.FAMILY, fontFamily);
        }
        if (fontStyle != null) {
            // Style names ignore case and only one applies; "Bold" with size 14 and family "Serif"
            // gives a 14-point bold Serif font.
            if (fontStyle.equalsIgnoreCase("italic")) {
                fontMap.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            } else if (fontStyle.equalsIgnoreCase("bold")) {
                fontMap.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
            } else if (fontStyle.equalsIgnoreCase("light")) {
                fontMap.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_LIGHT);
            } else if (fontStyle.equalsIgnoreCase("heavy")) {
                fontMap.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_HEAVY);
            }
        }
        if (fontSize != 0) {
            fontMap.put(TextAttribute.SIZE, new Float(fontSize));
        }
        component.setFont(new Font(fontMap));
        return;
    }

    /**
     * Linear search by id; if several fields share an id the first one wins, and -1 means not
     * found.
     */
    private int getFieldIndex(String fieldId)
    {
        if (fieldId == null) {
            return -1;
        }
        for (int index = 0; index < fields.length; index++) {
            String anId = fields[index].getId();
            if ((anId != null) && (anId.equals(fieldId))) {
                return index;
            }
        }
        return -1;
    }

    public WizardPanel getParentWizardPanel()
    {
        return parentWizardPanel;
    }

    /**
     * Returns null for hidden, ignored or unknown-type fields.
     */
    public Component getField(int fieldIndex)
    {
        return m_components[fieldIndex];
    }

    /**
     * The index must point at a field with a widget, otherwise the null entry throws; revalidate
     * makes the layout account for the shown or hidden field.
     */
    public void setFieldVisible(int fieldIndex, boolean visible)
    {
        if (m_labels[fieldIndex] != null) {
            m_labels[fieldIndex].setVisible(visible);
        }
        m_components[fieldIndex].setVisible(visible);
        this.revalidate();
        return;
    }

    /**
     * Same precondition as setFieldVisible: the field must have a widget.
     */
    public boolean isFieldVisible(int fieldIndex)
    {
        return m_components[fieldIndex].isVisible();
    }

    /**
     * Returns the first widget in field order that can take focus; read-only and label fields were
     * made unfocusable, so they are passed over.
     */
    public JComponent getFirstFocusableField()
    {
        if (m_components == null) {
            return null;
        }
        for (int i = 0; i < m_components.length; i++) {
            if (m_components[i] != null) {
                if (m_components[i].isFocusable()) {
                    return m_components[i];
                }
            }
        }
        return null;
    }

    /**
     * Id lookup wrapper; an unknown id logs and returns null, which callers cannot tell apart from
     * a null widget value.
     */
    public String getFieldValue(String fieldId)
    {
        int index = getFieldIndex(fieldId);
        if (index == -1) {
            LOG.severe(
                    "ERROR - no field found with id: " + fieldId);
            return null;
        }
        return getFieldValue(index);
    }

    /**
     * An unknown id logs and changes nothing.
     */
    public void setFieldValue(String fieldId, String valueStr)
    {
        int index = getFieldIndex(fieldId);
        if (index == -1) {
            LOG.severe(
                    "ERROR - no field found with id: " + fieldId);
            return;
        }
        setFieldValue(index, valueStr);
        return;
    }

    /**
     * Reports editability the same way setFieldEditable applies it: the editable flag for text
     * widgets, the enabled state for combo boxes, toggles, labels and radio boxes; hidden, ignored
     * and unknown types return false.
     */
    public boolean isFieldEditable(int fieldIndex)
    {
        boolean result = false;
        switch (fields[fieldIndex].getType()) {
        case 0: // custom
            result = ((CustomField)m_components[fieldIndex]).isFieldEditable();
            break;
        case 1: // text
            result = ((JTextField)m_components[fieldIndex]).isEditable();
            break;
        case 4: // password
            result = ((JPasswordField)m_components[fieldIndex]).isEditable();
            break;
        case 2: // select
            result = ((JComboBox)m_components[fieldIndex]).isEnabled();
            break;
        case 3: // checkbox or radio button
            result = ((JToggleButton)m_components[fieldIndex]).isEnabled();
            break;
        case 6: // text area
            result = ((JTextArea)m_components[fieldIndex]).isEditable();
            break;
        case 7: // label
            result = ((JLabel)m_components[fieldIndex]).isEnabled();
            break;
        case 8: // attributions
            result = ((JEditorPane)m_components[fieldIndex]).isEditable();
            break;
        case 5: // radio box
            result = ((RadioBoxPanel)m_components[fieldIndex]).isEnabled();
            break;
        case 9: // hidden
            LOG
                    .severe(
                            "ERROR - isFieldEditable() called for field type hidden");
            break;
        case 10: // ignored
            LOG
                    .severe(
                            "ERROR - isFieldEditable() called for field type ignored");
            break;
        default:
            LOG
                    .severe(
                            "ERROR - isFieldEditable() unknown field type");
            break;
        }
        return result;
    }

    /**
     * Besides editability, focusability follows the flag for built-in widgets, so read-only fields
     * drop out of keyboard traversal; custom fields handle both themselves.
     */
    public void setFieldEditable(int fieldIndex, boolean editable)
    {
        switch (fields[fieldIndex].getType()) {
        case 0: // custom
            ((CustomField)m_components[fieldIndex]).setFieldEditable(editable);
            break;
        case 1: // text
            ((JTextField)m_components[fieldIndex]).setEditable(editable);
            m_components[fieldIndex].setFocusable(editable);
            break;
        case 4: // password
            ((JPasswordField)m_components[fieldIndex]).setEditable(editable);
            m_components[fieldIndex].setFocusable(editable);
            break;
        case 2: // select
            ((JComboBox)m_components[fieldIndex]).setEnabled(editable);
            m_components[fieldIndex].setFocusable(editable);
            break;
        case 3: // checkbox or radio button
            ((JToggleButton)m_components[fieldIndex]).setEnabled(editable);
            m_components[fieldIndex].setFocusable(editable);
            break;
        case 6: // text area
            ((JTextArea)m_components[fieldIndex]).setEditable(editable);
            m_components[fieldIndex].setFocusable(editable);
            break;
        case 7: // label
            ((JLabel)m_components[fieldIndex]).setEnabled(editable);
            // Labels never take focus, whatever the flag.
            m_components[fieldIndex].setFocusable(false);
            break;
        case 8: // attributions
            ((JEditorPane)m_components[fieldIndex]).setEditable(editable);
            m_components[fieldIndex].setFocusable(editable);
            break;
        case 5: // radio box
            ((RadioBoxPanel)m_components[fieldIndex]).setEnabled(editable);
            m_components[fieldIndex].setFocusable(editable);
            break;
        case 9: // hidden
            LOG
                    .severe(
                            "ERROR - setFieldEditable() called for field type hidden");
            break;
        case 10: // ignored
            LOG
                    .severe(
                            "ERROR - setFieldEditable() called for field type ignored");
            break;
        default:
            LOG
                    .severe(
                            "ERROR - setFieldEditable() unknown field type");
            break;
        }
        return;
    }

    /**
     * Returns the widget's current value as a string, or null with a logged error for hidden,
     * ignored and unknown types.
     */
    public String getFieldValue(int fieldIndex)
    {
        String returnStr;
        switch (fields[fieldIndex].getType()) {
        case 0: // custom
            returnStr = ((CustomField)m_components[fieldIndex]).getValue();
            break;
        case 1: // text
            returnStr = ((JTextField)m_components[fieldIndex]).getText();
            break;
        case 4: // password
            // The password's characters are copied into a new String.
            returnStr = new String(((JPasswordField)m_components[fieldIndex])
                    .getPassword());
            break;
        case 2: // select
            // The cast assumes the selected item is a String, and a combo box with nothing
            // selected yields null.
            returnStr = (String)((JComboBox)m_components[fieldIndex])
                    .getSelectedItem();
            break;
        case 3: // checkbox or radio button
            // Toggles always report "true" or "false", never null.
            if (((JToggleButton)m_components[fieldIndex]).isSelected()) {
                returnStr = TRUE_STR;
            } else {
                returnStr = FALSE_STR;
            }
            break;
        case 6: // text area
            returnStr = ((JTextArea)m_components[fieldIndex]).getText();
            break;
        case 7: // label
            returnStr = ((JLabel)m_components[fieldIndex]).getText();
            break;
        case 8: // attributions
            returnStr = ((JEditorPane)m_components[fieldIndex]).getText();
            break;
        case 5: // radio box
            returnStr = ((RadioBoxPanel)m_components[fieldIndex])
                    .getSelectedItem();
            break;
        case 9: // hidden
            LOG
                    .severe(
                            "ERROR - getFieldValue() called for field type hidden");
            returnStr = null;
            break;
        case 10: // ignored
            LOG
                    .severe(
                            "ERROR - getFieldValue() called for field type ignored");
            returnStr = null;
            break;
        default:
            LOG
                    .severe(
                            "ERROR - getFieldValue() unknown field type");
            returnStr = null;
            break;
        }
        return returnStr;
    }

    /**
     * Pushes a string into the widget; null clears text widgets and unselects toggles.
     */
    public void setFieldValue(int fieldIndex, String valueStr)
    {
        switch (fields[fieldIndex].getType()) {
        case 0: // custom
            ((CustomField)m_components[fieldIndex]).setValue(valueStr);
            break;
        case 1: // text
            ((JTextField)m_components[fieldIndex]).setText(valueStr);
            break;
        case 4: // password
            ((JPasswordField)m_components[fieldIndex]).setText(valueStr);
            break;
        case 2: // select
            ((JComboBox)m_components[fieldIndex]).setSelectedItem(valueStr);
            break;
        // The check is case-sensitive, so "TRUE" or "yes" leave the toggle unselected.
        case 3: // checkbox or radio button
            ((JToggleButton)m_components[fieldIndex])
                    .setSelected((valueStr != null) && (valueStr.equals("true")));
            break;
        case 6: // text area
            ((JTextArea)m_components[fieldIndex]).setText(valueStr);
            break;
        case 7: // label
            ((JLabel)m_components[fieldIndex]).setText(valueStr);
            break;
        case 8: // attributions
            ((JEditorPane)m_components[fieldIndex]).setText(valueStr);
            break;
        case 5: // radio box
            ((RadioBoxPanel)m_components[fieldIndex]).setSelectedItem(valueStr);
            break;
        case 9: // hidden
            LOG
                    .severe(
                            "ERROR - setFieldValue() called for field type hidden");
            break;
        case 10: // ignored
            LOG
                    .severe(
                            "ERROR - setFieldValue() called for field type ignored");
            break;
        default:
            LOG
                    .severe(
                            "ERROR - setFieldValue() unknown field type");
            break;
        }
        return;
    }

    /**
     * Returns the index of the first field flagged as a continue check, or -1 if no field is.
     */
    public int getContinueCheckIndex()
    {
        for (int index = 0; index < fields.length; index++) {
            if (fields[index].getIsContinueCheck()) {
                return index;
            }
        }
        return -1;
    }
    
}
