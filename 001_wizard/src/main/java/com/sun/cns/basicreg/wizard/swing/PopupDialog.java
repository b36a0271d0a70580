/*
 * A non-modal dialog that shows one wizard form inside a WizardPanel and picks its size and its
 * buttons by the form's identifier. For the proxy form it loads the settings held by ProxyManager
 * into the fields when built, on Cancel and on window close. On OK it validates the fields, hands
 * the new settings to ProxyManager and, if accepted, saves the responses, hides the dialog,
 * refreshes the owner frame's wizard dialog and writes server, port and credentials through an
 * adapter class loaded by name. Every other form gets at most one button, which only hides the
 * dialog and refreshes the owner.
 */
package com.sun.cns.basicreg.wizard.swing;

import com.sun.cns.basicreg.common.CommonUtil;
import com.sun.cns.basicreg.common.ProxyManager;
import com.sun.cns.basicreg.wizard.Form;
import com.sun.cns.basicreg.wizard.Wizard;
import com.sun.cns.basicreg.wizard.util.I18N;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PopupDialog extends JDialog {
    private static final String OK_BTN_LBL = I18N.getString("ok.btn");
    private static final String CANCEL_BTN_LBL = I18N.getString("cancel.btn");
    private static final String PROXY_ERROR_MESSAGE =
    		I18N.getString("proxy.error.dialog.message");
    private static final String PROXY_ERROR_TITLE =
    		I18N.getString("proxy.error.dialog.title");
    /**
     * Owner frame, used both to get the wizard dialog for the WizardPanel and to refresh that
     * dialog after this popup is hidden.
     */
    private WizardFrame ownerWizardFrame;
    private WizardPanel wizardPanel;
    /**
     * The form's identifier decides size, buttons and the proxy or network checks below.
     */
    private Form form;
    public PopupDialog(Dialog parentDialog, WizardFrame ownerWizardFrame,
                                            Wizard wizard, Form form,
                                            int formIndex) {
        // Passing false makes the dialog non-modal, so showing it does not block the caller.
        super(parentDialog, wizard.getTitle(), false);
        this.ownerWizardFrame = ownerWizardFrame;
        this.form = form;
        getAccessibleContext().setAccessibleName(form.getTitle());
        getAccessibleContext().setAccessibleDescription(form.getTitle());
        // Must run after the fields above are set, because buildMe reads both form and
        // ownerWizardFrame.
        buildMe(wizard, formIndex);
    }
    /**
     * Returns false when the form has no identifier; the match here is exact and case-sensitive,
     * unlike the equalsIgnoreCase checks in buildMe and buildButtonPanel.
     */
    public boolean isNetworkErrorPopup() {
        String formIdentifier = form.getFormIdentifier();
        if (formIdentifier == null) {
            return false;
        }
        return(formIdentifier.equals("network"));
    }
    public boolean isProxyPopup() {
        String formIdentifier = form.getFormIdentifier();
        if (formIdentifier == null) {
            return false;
        }
        return(formIdentifier.equals("proxy"));
    } 
    /**
     * Lays out blank labels as side margins around the WizardPanel and the button row, then fixes
     * size and position.
     */
    private void buildMe(Wizard wizard, int formIndex) {
        JPanel leftPanel = new JPanel();
        leftPanel.add(new JLabel("        "));
        getContentPane().add(leftPanel, BorderLayout.WEST);
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BorderLayout());
        // set content area and apply custom providers
        wizardPanel = new WizardPanel(this, wizard, form, formIndex,
                                      ownerWizardFrame.getWizardDialog());
        centerPanel.add(wizardPanel, BorderLayout.CENTER);
        // The WizardPanel has to exist before this call, because restoreDisplayValues writes into
        // its form panel.
        if (isProxyPopup()) {
            restoreDisplayValues();
        }
        centerPanel.add(buildButtonPanel(), BorderLayout.SOUTH);
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        JPanel rightPanel = new JPanel();
        rightPanel.add(new JLabel("        "));
        getContentPane().add(rightPanel, BorderLayout.EAST);
        pack();
        getSize();
        // Matching ignores case, so "AssetInfo" gets 600x500; an identifier not listed here also
        // falls through to 600x500, and setSize replaces whatever size pack chose.
        String formIdentifier = form.getFormIdentifier();
        if (formIdentifier.equalsIgnoreCase("assetinfo") ||
            formIdentifier.equalsIgnoreCase("assetinfosubscription") ||
            formIdentifier.equalsIgnoreCase("assetinfoenablePortal")) {
            setSize(600,500);
        } else if (formIdentifier.equalsIgnoreCase("limitedassetinfo")) {
            setSize(450,400);
        } else if (formIdentifier.equalsIgnoreCase("network")) {
            setSize(500,350);
        } else {
            setSize(600,500);
        }
        setLocation(new Point(300,300));
    }
    /**
     * Leading glue pushes the buttons to the right, with a 12-pixel strut after each; an
     * identifier that matches no branch yields an empty row with no buttons.
     */
    private JPanel buildButtonPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());
        String formIdentifier = form.getFormIdentifier();
        if (formIdentifier.equalsIgnoreCase("assetinfo") ||
            formIdentifier.equalsIgnoreCase("assetinfosubscription") ||
            formIdentifier.equalsIgnoreCase("assetinfoenablePortal") ||
            formIdentifier.equalsIgnoreCase("limitedassetinfo") ||
            formIdentifier.equalsIgnoreCase("autoreg")) {
            // This OK button is wired to CancelButtonActionListener, so for these forms it only
            // hides the popup and refreshes the owner without validating anything.
            JButton okButton = new JButton(OK_BTN_LBL);
            okButton.addActionListener(new CancelButtonActionListener());
            okButton.setAlignmentY(JButton.TOP_ALIGNMENT);
            okButton.getAccessibleContext().setAccessibleName(OK_BTN_LBL);
            okButton.getAccessibleContext()
                    .setAccessibleDescription(OK_BTN_LBL);
            okButton.setMnemonic(KeyEvent.VK_K);
            buttonPanel.add(okButton);
            buttonPanel.add(Box.createHorizontalStrut(12));
        } else if (formIdentifier.equalsIgnoreCase("proxy")) {
            JButton okButton = new JButton(OK_BTN_LBL);
            okButton.addActionListener(new ProxyOkButtonActionListener());
            okButton.setAlignmentY(JButton.TOP_ALIGNMENT);    
            okButton.getAccessibleContext().setAccessibleName("Apply my changes");
            okButton.getAccessibleContext()
                    .setAccessibleDescription(OK_BTN_LBL);
            okButton.setMnemonic(KeyEvent.VK_K);
            buttonPanel.add(okButton);
            buttonPanel.add(Box.createHorizontalStrut(12));
            JButton cancelButton = new JButton(CANCEL_BTN_LBL);
            cancelButton.addActionListener(new ProxyCancelButtonActionListener());
            cancelButton.setAlignmentY(JButton.TOP_ALIGNMENT);
            cancelButton.getAccessibleContext()
                    .setAccessibleName(CANCEL_BTN_LBL);
            cancelButton.getAccessibleContext()
                    .setAccessibleDescription(CANCEL_BTN_LBL);
            cancelButton.setMnemonic(KeyEvent.VK_C);
            buttonPanel.add(cancelButton);
            buttonPanel.add(Box.createHorizontalStrut(12));
        } else if (formIdentifier.equalsIgnoreCase("network")) { 
            JButton cancelButton = new JButton(CANCEL_BTN_LBL);
            cancelButton.addActionListener(new CancelButtonActionListener());
            cancelButton.setAlignmentY(JButton.TOP_ALIGNMENT);
            cancelButton.getAccessibleContext()
                    .setAccessibleName(CANCEL_BTN_LBL);
            cancelButton.getAccessibleContext()
                    .setAccessibleDescription(CANCEL_BTN_LBL);
            cancelButton.setMnemonic(KeyEvent.VK_C);
            buttonPanel.add(cancelButton);
            buttonPanel.add(Box.createHorizontalStrut(12));
        }
        return buttonPanel;
    }
    /**
     * On WINDOW_CLOSING for the proxy form, the fields are reset to the stored settings before the
     * default close handling in super runs, so unsaved edits are not shown the next time.
     */
    protected void processWindowEvent(WindowEvent event) {
        // This will reset the proxy popup to their original values
        if ((event.getID() == WindowEvent.WINDOW_CLOSING) && isProxyPopup()) {
            restoreDisplayValues();
        }
        super.processWindowEvent(event);
    }    
    /**
     * Finds the adapter class by name at run time and calls its static two-String method (null
     * target); any failure, including a missing class, is logged and swallowed so the caller
     * carries on.
     */
    private void storeProxyInCCR(String lhs, String rhs) {
        // Map up the key/values
        try {
            Class wizClass = Class.forName("com.sun.cns.basicreg.adapter.CCRAdapter");
            Object initArgs[] = { lhs, rhs };
            Method setMethod = wizClass.getMethod("setValueThroughCSMAuth",
                 Class.forName("java.lang.String"),
                 Class.forName("java.lang.String")
            );
            setMethod.invoke(null, initArgs);
        } catch (Exception e) {
            LOG.severe(e.toString());
            // print stack trace
            LOG.severe(CommonUtil.getStackTrace(e));
            // An exception thrown inside the invoked method arrives wrapped in
            // InvocationTargetException, so its cause's stack is logged as well.
            if (e instanceof InvocationTargetException) {
                LOG.severe("Wrapped Target Exception:\n");
                Throwable t = e.getCause();
                LOG.severe((t != null) ? CommonUtil.getStackTrace(t) : "?");
            }
        }
    } 
    /**
     * Hides the dialog without disposing it, then refreshes the owner's wizard dialog.
     */
    class CancelButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            LOG.info("  ++++  POPUP CANCEL BUTTON");
            setVisible(false);
            ownerWizardFrame.refreshWizardDialog();
        }
    }
    class ProxyOkButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            LOG.info("  ++++  POPUP PROXY OK BUTTON");
            // Validation runs first and the labels are laid out again so any error state is drawn;
            // on failure the panel is refreshed and the dialog stays open.
            boolean isProxyOk = wizardPanel.validateResponses();
            FormPanel fp = wizardPanel.getFormPanel();
            fp.layoutLabelsAndComponents();
            if (!isProxyOk) {
                wizardPanel.refreshMe();
                return;
            }
            String value = fp.getFieldValue("enable");
            fp.getFieldValue("proxyAuth");
            Properties props = new Properties();
            // The same field values go into both the http.* and https.* keys; proxySet becomes
            // "true" only when the "enable" field is exactly "true", and any other value gives
            // "false".
            props.setProperty("http.proxySet", 
                              (value.equals("true") ? "true" : "false"));
            props.setProperty("http.proxyHost", fp.getFieldValue("server"));
            props.setProperty("http.proxyPort", fp.getFieldValue("port")); 
            props.setProperty("http.proxyUser", fp.getFieldValue("proxyUser"));
            props.setProperty("http.proxyPassword", 
                 fp.getFieldValue("proxyPass"));
            props.setProperty("https.proxySet", 
                              (value.equals("true") ? "true" : "false"));
            props.setProperty("https.proxyHost", fp.getFieldValue("server"));
            props.setProperty("https.proxyPort", fp.getFieldValue("port"));
            props.setProperty("https.proxyUser", fp.getFieldValue("proxyUser"));
            props.setProperty("https.proxyPassword", 
                 fp.getFieldValue("proxyPass"));
            ProxyManager proxyMan = ProxyManager.getInstance();
            // ProxyManager's answer decides whether the settings are kept or an error is shown.
            isProxyOk = proxyMan.setProxySettings(props);
            	if (isProxyOk) {
                    // Store current values first!
                    wizardPanel.setResponses();	
                    // Refresh entire Wizard Dialog.
    		    setVisible(false);
		    ownerWizardFrame.refreshWizardDialog();
		    storeProxyInCCR("cns.httpproxy.ipaddr", 
                                    fp.getFieldValue("server"));
		    storeProxyInCCR("cns.httpproxy.port", 
                                    fp.getFieldValue("port"));
                    // A missing or whitespace-only user stores an empty auth value; otherwise user
                    // and password are joined with a colon, e.g. user "admin" and password "pw"
                    // give "admin:pw".
                    if ((fp.getFieldValue("proxyUser") == null) || 
                        (fp.getFieldValue("proxyUser").trim().equals(""))) {
                        storeProxyInCCR("cns.httpproxy.auth", "");
                    } else {
                        String pAuth = fp.getFieldValue("proxyUser") + ":" +
                                       fp.getFieldValue("proxyPass");
                        storeProxyInCCR("cns.httpproxy.auth", pAuth);
                    }
                } else {			
                    // On rejection an error dialog is shown and the popup stays open so the user
                    // can correct the fields.
                    LOG.info(" PROXY CONNECTION FAILED");
                    JOptionPane.showMessageDialog(PopupDialog.this,
                       PROXY_ERROR_MESSAGE, PROXY_ERROR_TITLE,
                       JOptionPane.ERROR_MESSAGE);
                    wizardPanel.refreshMe();
                }
        }
    }
    class ProxyCancelButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            LOG.info("  ++++  PROXY POPUP CANCEL BUTTON");
            // Restoring before hiding means the next showing displays the stored settings, not the
            // abandoned edits.
            restoreDisplayValues();
            setVisible(false);
            ownerWizardFrame.refreshWizardDialog();
        }
    }    
    /**
     * Reads only the http.* keys from ProxyManager; "enable" is set to "true" only when
     * http.proxySet is exactly "true", and "proxyAuth" to "true" only when the stored user is
     * non-blank.
     */
    private void restoreDisplayValues() {
        // Reset the display values to what is stored
        FormPanel fp = wizardPanel.getFormPanel();
        ProxyManager proxyMan = ProxyManager.getInstance();
        Properties props = proxyMan.getProxySettings();
        if ((props.getProperty("http.proxySet") != null) &&
            (props.getProperty("http.proxySet").equals("true"))) {
            fp.setFieldValue("enable", "true");
        } else {
            fp.setFieldValue("enable", "false");
        }
        fp.setFieldValue("server", props.getProperty("http.proxyHost"));
        fp.setFieldValue("port", props.getProperty("http.proxyPort"));
        String pUser = props.getProperty("http.proxyUser");
        if ((pUser != null) && (pUser.trim().length() > 0)) {
            fp.setFieldValue("proxyAuth", "true");
        } else {
            fp.setFieldValue("proxyAuth", "false");
        }
        fp.setFieldValue("proxyUser", props.getProperty("http.proxyUser"));
        fp.setFieldValue("proxyPass", props.getProperty("http.proxyPassword"));
        // Validation and layout run again so the refreshed values and any error markers are
        // redrawn.
        wizardPanel.validateResponses();
        fp.layoutLabelsAndComponents();
    }
    /**
     * Set during construction by buildMe.
     */
    public WizardPanel getWizardPanel() {
        return wizardPanel;
    }
    private final static Logger LOG =
        Logger.getLogger(PopupDialog.class.getName()); 
}
