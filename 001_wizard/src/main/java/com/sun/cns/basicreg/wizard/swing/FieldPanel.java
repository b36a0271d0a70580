package com.sun.cns.basicreg.wizard.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;

/**
 * FieldPanel is a JPanel that will hold a label and a component. It builds a layout with the label
 * beside the component. It provides validation support for the label/component combination by allowing
 * error message display for labels that support it.
 * It is a member of FormPanel.
 */
public class FieldPanel extends JPanel {

    private static boolean borderColor = true;
    private FormPanel parentFormPanel;
    private JComponent component;
    private JLabel label;
    private Field field;
    private boolean hasErrorSupport;
    private JLabel errorLabel;
    // Constants
    private static final Font SUBNOTE_FONT = 
	    new Font("SansSerif", Font.PLAIN, 10);
    private static final Font PRENOTE_FONT = 
	    new Font("SansSerif", Font.PLAIN, 10);
    private static final Font ERROR_FONT = 
	    new Font("SansSerif", Font.ITALIC, 10);
    
    private static final Color ERROR_COLOR = Color.RED;
    private static final Logger LOG = 
	    Logger.getLogger(FieldPanel.class.getName());

    /**
     * Creates new FieldPanel
     * and sets the label and component.
     *
     * @param parentFormPanel the form panel this field panel belongs to.
     * @param component provides the interactive component of this panel.
     * @param label sets the label that accompanies the component.
     * @param field describes the field shown by this panel.
     * @param hasErrorSupport sets the capbility of presenting error messages.
     * @param maximumLabelWidth width given to labels of text, password and combo box fields.
     */
    public FieldPanel(
	    FormPanel parentFormPanel, 
	    JComponent component, 
	    JLabel label, 
	    Field field, 
	    boolean hasErrorSupport, 
	    double maximumLabelWidth) {
        // Set members
	this.parentFormPanel = parentFormPanel;
        this.component = component;
        this.field = field;
        this.label = label;
        this.hasErrorSupport = hasErrorSupport;
        // Build the display
        buildMe(maximumLabelWidth);
    }

    /**
     * Builds up the internal layout of this panel.
     * Creates: -
     * [label] [prenote] [component]
     * [subnote]
     * [error Label]
     *
     * It makes use of BoxLayout to keep the label
     * and field packed nicely without lots of whitespace.
     */
    private void buildMe(double maximumLabelWidth) {

	//
        // Set panel layout
	//
	removeAll();
        // removeAll clears any earlier children, so building again does not stack duplicate rows.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

	// Build OPTIONAL prenote and LABEL line

        //
        // Process prenote
        //
        String prenote = field.getPrenote();

        //
	// Check for prenote or label (put in same row)
	// if neither exist, the component is added on its own
        //
	if (label == null && prenote == null) {
	    // No label and no prenote: the component goes in alone. Its maximum size is capped at its
	    // preferred size so the Y-axis BoxLayout does not stretch it.
	    JComponent displayComponent = getDisplayComponent();
	    displayComponent.setAlignmentX(LEFT_ALIGNMENT);
	    displayComponent.setMaximumSize(displayComponent.getPreferredSize());
	    add(displayComponent);
	} else {

        //
	// Create flow panel to hold prenote/label/field line
        //
	JPanel flowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        //
	// Process for prenote
        //
	if (prenote != null && prenote.trim().length() != 0) {
	    LOG.finest("ADD PRENOTE: " + prenote);
	    JLabel prenoteLabel = new JLabel(prenote);
	    prenoteLabel.setFont(PRENOTE_FONT);
	    flowPanel.add(prenoteLabel);
	    prenoteLabel.getAccessibleContext().setAccessibleName(prenote);
	    prenoteLabel.getAccessibleContext().
		    setAccessibleDescription(prenote);
	}

	//
	// Add the field
	//
	flowPanel.add(getDisplayComponent());

	//
	// Create panel to hold label and flow panel
	//
	JPanel mainPanel = new JPanel();
	mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));

	//
        // Add label into the layout
        //
        if (label != null) {
	    LOG.finest("ADD LABEL: " + label);

	    // Only these three types get the common label width from getMaximumWidth, so their
	    // components line up in one column. Other labels keep their own size.
	    if ( (field.getType() == Field.COMBO_BOX_TYPE) ||
		(field.getType() == Field.TEXT_FIELD_TYPE) ||
		(field.getType() == Field.PASSWORD_FIELD_TYPE)) {
		
		Dimension thePrefSize = label.getPreferredSize();
		Dimension theNewPrefSize = new Dimension();
		theNewPrefSize.setSize(maximumLabelWidth, thePrefSize.getHeight());
		
		label.setPreferredSize(theNewPrefSize);
		label.setMinimumSize(theNewPrefSize);
		label.setMaximumSize(theNewPrefSize);

		// Links the label to the component, so the label's mnemonic moves focus to the component.
		label.setLabelFor(component);

		if (field.getMnemonic() != null) {
		    // The mnemonic text is parsed as a decimal key code. Non-numeric text throws
		    // NumberFormatException and stops the panel from being built.
		    label.setDisplayedMnemonic(Integer.parseInt(field.getMnemonic()));
		}
	    }
            label.setAlignmentY(CENTER_ALIGNMENT);	    

	    mainPanel.add(label);
        }

	flowPanel.setAlignmentY(CENTER_ALIGNMENT);
	mainPanel.add(flowPanel);

	mainPanel.setAlignmentX(LEFT_ALIGNMENT);
	add(mainPanel);

	} // end - optional line

        //
	// Process subnote
        //
        String subnote = field.getSubnote();
	if (subnote != null && subnote.trim().length() != 0) {
	    LOG.finest("ADD SUBNOTE: " + subnote);
	    JLabel subnoteLabel = new JLabel(subnote);
	    subnoteLabel.setFont(SUBNOTE_FONT);
            subnoteLabel.setAlignmentX(LEFT_ALIGNMENT);
	    subnoteLabel.getAccessibleContext().setAccessibleName(subnote);
	    subnoteLabel.getAccessibleContext().
		   setAccessibleDescription(subnote);
            add(subnoteLabel);
	}

        //
	// Process error.
	// Note: we create " " here so the error line keeps its room even without an error
        //
	if (hasErrorSupport) { // We save room for error display only if you need it
            String error = field.getError();
	    LOG.finest("ADD ERROR: " + error);
	    // A single space instead of empty text keeps the error row's height, so the layout does
	    // not jump when an error is set later.
	    errorLabel = new JLabel((error == null) ? " " : error);
	    errorLabel.setFont(ERROR_FONT);
	    errorLabel.setForeground(ERROR_COLOR);
            errorLabel.setAlignmentX(LEFT_ALIGNMENT);
	    errorLabel.getAccessibleContext().setAccessibleName(error);
	    errorLabel.getAccessibleContext().
		    setAccessibleDescription(error);
	    add(errorLabel);
	} else {
	    // A null errorLabel makes setErrorText log instead of showing text.
	    errorLabel = null;
	}

	//
	// Ensure we can not stretch the prenote line
	//
	setMaximumSize(getPreferredSize());
    } // end buildMe method

    /**
     * Displays the error text in the label below the component.
     * Note: only works if hasErrorSupport was set to true at creation time.
     * @param errorText sets the error message.
     */
    public void setErrorText(String errorText) {
	// Only panels built with hasErrorSupport have an error label. On other panels the call is only
	// logged.
	if (errorLabel == null) {
	    LOG.severe("ERROR - can not set error on this field panel");
	} else {
	    // Null clears the error but keeps the one-space placeholder, matching buildMe.
	    errorLabel.setText((errorText == null) ? " " : errorText);
	}
    }

    /**
     * Determines how to wrap the input component
     * We start with the given component, and choose that it either be scrollable or not.
     *
     * @return JComponent the final component to be displayed in the field.
     */
    private JComponent getDisplayComponent() {

        if (field.getIsScrollable()) {
            JScrollPane aScrollPane = new JScrollPane(component);
	    aScrollPane.setFocusable(true);
	    // Limit the height of editor fields shown in a wizard dialog
	    JDialog dialog = parentFormPanel.getParentWizardPanel().getParentDialog();
	    // The instanceof test is also false for a null dialog. Only the height is capped, and the
	    // width is kept. For example, a preferred 400x600 viewport becomes 400x350, while 400x200
	    // stays as it is.
	    if ( (field.getType() == Field.EDITOR_FIELD_TYPE) && 
		    (dialog != null) && (dialog instanceof WizardDialog)){
		
		JViewport viewport = aScrollPane.getViewport();
		Dimension vSize = viewport.getPreferredSize();
		viewport.setPreferredSize(new Dimension(
			(int)vSize.getWidth(),
			Math.min((int)vSize.getHeight(), 350)));		
	    }
	    return aScrollPane;
        } else {
            return component;
        }
    } // end getDisplayComponent method
    
    /**
     * Returns the widest preferred width among labels paired with combo boxes or text fields, plus
     * 4 pixels of padding. For example, widths 80 and 120 give 124. A null or empty label array
     * gives 1. theComponents must be at least as long as theLabels.
     */
    public static double getMaximumWidth(JLabel[] theLabels, JComponent[] theComponents) {
	
	if ( (theLabels == null) || (theLabels.length == 0) ){
	    return 1;
	}
	
	double theResult         = 0;

	//
	// Calculate LABEL positioning
	//  Calculate maximum column widths
	for (int i = 0; i < theLabels.length; i++) {

	    if ( (theLabels[i] != null) && (theComponents[i] != null) && 
		( (theComponents[i] instanceof JComboBox) || (theComponents[i] instanceof JTextField) 
		|| (theComponents[i] instanceof JPasswordField) ) ) {
		
		Dimension theLabelSize     = theLabels[i].getPreferredSize();
		
		double    theCurrentWidth  = theLabelSize.getWidth();
		if (theCurrentWidth > theResult) {
		    theResult = theCurrentWidth;		    
		}
	    }
	}
	
	LOG.finest("MAXIMUM WIDTH + 4 IS: " + (theResult + 4));
	return theResult + 4;
    }
}
