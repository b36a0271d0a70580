package com.sun.cns.basicreg.wizard.swing;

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
import javax.swing.JDialog;

/**
 * Button that navigates to another form index when pressed. It holds no value and has no error
 * support.
 */
public class JumpButton extends JButton implements CustomField {
    private static final Font JUMP_FONT = new Font("SansSerif", Font.PLAIN, 12);
    private static final String BEGIN_LINK_HTML = "<html><u>";
    private static final String END_LINK_HTML = "</u>";
    private static final String BEGIN_BUTTON_HTML = "<html>";
    private static final String END_BUTTON_HTML = "";
    private static final String GO_ON_INDICATOR =
            " >></html>";
    // Members
    private NavigationProvider navigationProvider;
    private JDialog parentDialog;
    private int jumpToIndex;
    private static final Logger LOG = Logger.getLogger(JumpButton.class.getName());

    public JumpButton(String label, NavigationProvider navigationProvider,
            JDialog parentDialog, int jumpToIndex, boolean showButton,
            boolean editable, String mnemonic) {

        // The label is wrapped in HTML: plain text for a button, underlined text for a link. Both
        // end with " >>" and close the html tag.
        super((showButton ? (BEGIN_BUTTON_HTML + Utils.breakString(label) +
                END_BUTTON_HTML) : (BEGIN_LINK_HTML + Utils.breakString(label) +
                END_LINK_HTML)) + GO_ON_INDICATOR);
        // Link style: no filled background and no visible border. The focus outline is drawn only
        // while the button has focus.
        if (!showButton) {
            // Show as a link rather than a button
            setContentAreaFilled(false);
            setBorder(BorderFactory.createLineBorder(Color.black));
            setBorderPainted(false);
            // Focus is painted only while the button has focus
            setFocusPainted(false);
            addFocusListener(new JumpButtonFocusListener());
            addMouseListener(new JumpButtonMouseListener(this));
        }
        setFont(JUMP_FONT);
        // Fixes the maximum at the preferred size so layouts cannot stretch the button.
        setMaximumSize(getPreferredSize());
        addActionListener(new JumpButtonActionListener());
        this.navigationProvider = navigationProvider;
        this.parentDialog = parentDialog;
        this.jumpToIndex = jumpToIndex;
	// When not editable, the button is both disabled and removed from focus traversal.
	setFieldEditable(editable);
        LOG.info("Mnemonic is --"+mnemonic);
        if (mnemonic!=null) {
            // The mnemonic must be decimal integer text. Other text throws NumberFormatException
            // from the constructor.
            setMnemonic(Integer.parseInt(mnemonic));
        }
    }

    /**
     * JumpButton knows nothing of values so return null
     */
    public String getValue() {
        return null;
    }

    /**
     * JumpButton has no value, so this does nothing
     */
    public void setValue(String value) {
    }

    /**
     * wrapper for isEnabled()
     *
     * @return boolean true if field is editable - means isEnabled
     */
    public boolean isFieldEditable() {
        return isEnabled();
    }

    /**
     * wrapper for setEnabled(isFieldEditable)
     *
     * @param isFieldEditable sets the editability of the field - see isEnabled()
     */
    public void setFieldEditable(boolean isFieldEditable) {
        setEnabled(isFieldEditable);
        // Keeps a disabled button out of keyboard focus traversal.
        setFocusable(isFieldEditable);
    }

    /**
     * Return true if field has error reporting ability built in
     */
    public boolean hasErrorSupport() {
        return false;
    }

    //
    //  Inner Classes - event support
    //
    class JumpButtonFocusListener implements FocusListener {

        public void focusGained(FocusEvent evt) {
            setFocusPainted(true); // Paint focus on focus gained
        }

        public void focusLost(FocusEvent evt) {
            setFocusPainted(false);
        }
    }

    /**
     * Static, so it holds the button through an explicit reference.
     */
    static class JumpButtonMouseListener extends MouseAdapter {
        private final JumpButton jumpButton;

        JumpButtonMouseListener(JumpButton jumpButton) {
            this.jumpButton = jumpButton;
        }

        /**
         * Sets cursor to "hand" style when mouse enters a jumpbutton
         */
        public void mouseEntered(MouseEvent evt) {
            jumpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }

        /**
         * Sets cursor back to default when mouse exits a jumpbutton
         */
        public void mouseExited(MouseEvent evt) {
            jumpButton.setCursor(Cursor.getDefaultCursor());
        }
    }

    class JumpButtonActionListener implements ActionListener {

        public void actionPerformed(ActionEvent evt) {

            LOG.info("JUMP BUTTON ACTION LISTENER");

            // Only a network-error popup is hidden before navigating. Any other dialog stays open.
            if ((parentDialog instanceof PopupDialog) &&
                    ((PopupDialog) parentDialog).isNetworkErrorPopup()) {

                LOG.info("DISMISS NETWORK ERROR POPUP");
                ((PopupDialog) parentDialog).setVisible(false);
            }

            // navigationProvider must be non-null, otherwise the click throws
            // NullPointerException.
            navigationProvider.navigateToIndex(jumpToIndex);
        }
    }
}
