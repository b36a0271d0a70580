package com.sun.cns.basicreg.wizard.swing;

import com.sun.cns.basicreg.wizard.util.I18N;
import com.sun.cns.basicreg.wizard.util.Web;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Button that renders its label as HTML, either as a normal button or as an underlined link, and
 * opens urlString in a browser when pressed.
 */
public class LinkButton extends JButton implements CustomField {

	// button attributes
    private static final Font LINK_FONT = new Font("SansSerif", Font.PLAIN, 12);
	/**
	 * Wrapping the label in these tags makes Swing render it as HTML. Link mode adds an underline,
	 * while button mode adds nothing around the text.
	 */
	private static final String BEGIN_LINK_HTML = "<html><u>";
	private static final String END_LINK_HTML = "</u>";
	private static final String BEGIN_BUTTON_HTML = "<html>";
	private static final String END_BUTTON_HTML = "";

    // closing tag
    private static final String GO_ON_INDICATOR = "</html>";


    // content
    private String urlString;
	private NavigationProvider navigationProvider;
	private boolean endsWizard = false;

	/**
	 * LinkButton - Constructor
	 *
	 * @param buttonLabel - label for the JButton
	 * @param navigationProvider - interface between WizardFrame and this class users can use
	 * @param urlString - URL associated with this button, user select on screen will navigate to this URL
	 * @param showButton - show the link as button or a link (true = button, false = link)
	 * @param endsWizard - this is flag to close the wizard when clicked
	 * @param editable - dispaly button as enabled or disabled
	 * @param mnemonic - key code of the mnemonic as a decimal string (may be null)
	 */
	public LinkButton(String buttonLabel, NavigationProvider navigationProvider, String urlString, boolean showButton, boolean endsWizard, boolean editable, String mnemonic) {
        // label will be HTML text
		super ((showButton ?
				(BEGIN_BUTTON_HTML + Utils.breakString(buttonLabel) + END_BUTTON_HTML + GO_ON_INDICATOR) :
				(BEGIN_LINK_HTML + Utils.breakString(buttonLabel) + END_LINK_HTML + GO_ON_INDICATOR)));

		// use a modified LaF if it's not to look like a Button
		if (!showButton) {
	        // Link look: no fill, no painted border and no focus ring by default. The focus
	        // listener turns the ring on only while the link has focus.
	        setContentAreaFilled(false);
	        setBorder(BorderFactory.createLineBorder(Color.black));
	        setBorderPainted(false);
	        setFocusPainted(false);
	        addFocusListener(new LinkButtonFocusListener());
	        addMouseListener(new LinkButtonMouseListener(this));
		}

        // set design
        setFont(LINK_FONT);
        // Pins the maximum to the preferred size so box layouts do not stretch the button. The
        // label and font are already set, so the preferred size reflects them.
        setMaximumSize(getPreferredSize());

        // add click listener
        addActionListener(new LinkButtonActionListener());

        // save data for listener
        this.navigationProvider = navigationProvider;
        this.urlString = urlString;
        this.endsWizard = endsWizard;

        // set the button to enabled or disabled
        setFieldEditable(editable);

        // set the mnemonic
        LOG.info("Mnemonic is --" + mnemonic);
        if (mnemonic != null) {
           // The mnemonic is a decimal key code, for example "65" for VK_A. A non-numeric string
           // throws NumberFormatException out of the constructor.
           int l = Integer.parseInt(mnemonic);
           setMnemonic(l);
        }
	}

    //********************************** CustomField IMPLEMENTATION **********************************

    // no user input field (button press)
    public String getValue() { return null; }
    public void setValue(String valueString) { }

    // the editable state follows the enabled state of the button
    public boolean isFieldEditable() { return isEnabled(); }
    /**
     * A disabled button is also made unfocusable, so keyboard traversal skips it.
     */
    public void setFieldEditable(boolean editBoolean) { setEnabled(editBoolean); setFocusable(editBoolean); }

    // no error handling this field
    public boolean hasErrorSupport() { return false; }

    //***************************** CustomField IMPLEMENTATION <end> ********************************

	// button link listeners
    class LinkButtonActionListener implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
            LOG.info("LINK BUTTON ACTION LISTENER: " + urlString);
            // The error dialog is modal, so the wizard closes only after the user dismisses it.
            // The wizard still closes when opening the URL fails.
            if (Web.execURL(urlString) == false) { // error
                JOptionPane.showMessageDialog(LinkButton.this, I18N.getString("browser.error.dialog.message"),
                                                               I18N.getString("browser.error.dialog.title"),
                                                               JOptionPane.ERROR_MESSAGE);
            }
            // navigationProvider is used only when endsWizard is set.
            if (endsWizard) {
                navigationProvider.closeWizard();
            }
        }
    }

    // paint the focus indicator only while the link has the focus
    class LinkButtonFocusListener implements FocusListener {
        public void focusGained(FocusEvent evt) {
            setFocusPainted(true);
        }
        public void focusLost(FocusEvent evt) {
            setFocusPainted(false);
        }
    }

    /**
     * Static, so it keeps an explicit reference to the button instead of an outer instance.
     */
    static class LinkButtonMouseListener extends MouseAdapter {
    	private final LinkButton linkButton;
    	LinkButtonMouseListener(LinkButton linkButton) {
    		this.linkButton = linkButton;
    	}
    	public void mouseEntered(MouseEvent evt) {
            linkButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        public void mouseExited(MouseEvent evt) {
            linkButton.setCursor(Cursor.getDefaultCursor());
        }
    }

    private final static Logger LOG =
    	Logger.getLogger(LinkButton.class.getName());
}
