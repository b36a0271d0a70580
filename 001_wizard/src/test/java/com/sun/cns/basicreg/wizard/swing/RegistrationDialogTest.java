/*
 * Drives the Swing registration wizard through SwingDriver against the server that Registry
 * reaches, and checks where each server outcome leads: a new account ends on SWUPConfirm with one
 * asset recorded, a taken user name returns to createAccountOne, and a wrong password returns to
 * sunAccountOne. Each test gets a fresh driver from open, and close disposes all windows
 * afterwards. The helpers createAccount and finish carry the shared form sequence and the wait for
 * the GatherDialog to go away. The proxy test changes system properties and proxy settings, and
 * its finally block restores them so that later tests start from the defaults.
 */
package com.sun.cns.basicreg.wizard.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.cns.basicreg.adapter.Registry;
import com.sun.cns.basicreg.adapter.eCRAdapter;
import com.sun.cns.basicreg.common.ProxyManager;

import java.awt.GraphicsEnvironment;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import stubs.RegistrationServer;

/**
 * The Swing wizard's outcalls and their routes against the registration server stand-in; needs a
 * display (xvfb-run without one).
 */
public class RegistrationDialogTest {

    /**
     * Driver of the current test; it stays null when the display assumption skipped setup, which
     * close checks.
     */
    private SwingDriver wizard;

    @Before
    public void open() throws Exception {
        // Skips rather than fails without a display, since every step opens real windows.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // Started before the driver, so the wizard's outcalls have a server to reach; the tests
        // later read Registry.server and Registry.ccr.
        Registry.start();
        wizard = new SwingDriver("wizards/profile.xml");
    }

    @After
    public void close() throws Exception {
        if (wizard != null) wizard.close();
    }

    /**
     * Walks the account creation forms in order: credentials, then name, then terms. Each Next
     * must pass validation, or formId stays on the earlier form and the closing assertion fails.
     * The walk ends on createAccountFourA, where finish is then called.
     */
    private void createAccount(String user, String email) throws Exception {
        wizard.click(WizardDialog.class, "Create an account");
        wizard.set("username", user);
        wizard.set("password", "secret1");
        wizard.set("password2", "secret1");
        wizard.set("email", email);
        wizard.click(WizardDialog.class, "Next");
        wizard.set("firstName", "Flo");
        wizard.set("lastName", "Ray");
        wizard.click(WizardDialog.class, "Next");
        wizard.set("tou", "true");
        wizard.click(WizardDialog.class, "Next");
        assertEquals("createAccountFourA", wizard.formId());
    }

    /** Finishes, and answers the message dialog that says text (if any) with OK. */
    private void finish(String text) throws Exception {
        // Finish may open a modal message dialog, and a blocking click would hang the test thread
        // until that dialog closed, so the click is queued instead.
        wizard.clickLater(WizardDialog.class, "Finish");
        if (text != null) {
            // shows polls 50 times at 100 ms, so the message has about five seconds to appear.
            assertTrue(wizard.shows(JOptionPane.class, text));
            wizard.click(JOptionPane.class, "OK");
        }
        // The pause comes before polling, so a GatherDialog that is not yet shown is not taken as
        // already closed; the loop then waits at most 50 × 100 ms.
        Thread.sleep(200);
        for (int i = 0; (i < 50) && (SwingDriver.showing(GatherDialog.class) != null); i++) {
            Thread.sleep(100);
        }
        // Runs the queued EDT events, so the form switch that follows the dialog is visible to
        // formId.
        SwingDriver.waitForEdt();
    }

    @Test
    public void createAccountRegistersAndTheListenerGetsTheDocument() throws Exception {
        createAccount("flo", "flo@example.com");
        finish(null);
        assertEquals("SWUPConfirm", wizard.formId());
        assertTrue(wizard.shows(WizardDialog.class, "is registered for software updates"));
        // Exactly one asset under flo shows that the registration outcall reached the server once.
        assertEquals(1, Registry.server.getAssetCount("flo"));
        wizard.click(WizardDialog.class, "Close");
        // The listener is expected to have been called only after Close; completed and document
        // are filled by SwingDriver's callback.
        assertTrue(wizard.completed);
        assertNotNull(wizard.document);
        assertTrue(Registry.ccr().contains("cns.assetid=asset-"));
    }

    @Test
    public void aTakenUserNameGoesBackToTheFirstAccountForm() throws Exception {
        // The first round registers gil; the driver is then closed and reopened so that the second
        // round starts again at welcome with the same user name and a different e-mail.
        createAccount("gil", "gil@example.com");
        finish(null);
        wizard.click(WizardDialog.class, "Close");
        wizard.close();
        wizard = new SwingDriver("wizards/profile.xml");
        createAccount("gil", "other.gil@example.com");
        // The server's refusal appears as a message dialog, and answering it with OK leaves the
        // wizard back on createAccountOne.
        finish("This user name is already taken.");
        assertEquals("createAccountOne", wizard.formId());
    }

    @Test
    public void aWrongPasswordGoesBackToSignIn() throws Exception {
        // The first Next leaves welcome for the sign-in form; nobody has no account on the server.
        wizard.click(WizardDialog.class, "Next");
        wizard.set("username", "nobody");
        wizard.set("password", "secret1");
        wizard.click(WizardDialog.class, "Next");
        finish("The user name or the password is not correct.");
        assertEquals("sunAccountOne", wizard.formId());
        // A refused sign-in never calls the listener.
        assertFalse(wizard.completed);
    }

    @Test
    public void noConnectionOpensTheNetworkPopupAndTheProxySettingsApplyOrRestore() throws Exception {
        // Saved so the finally block can put it back.
        String url = System.getProperty("registration.url");
        // the proxy: a second server, which knows no account
        RegistrationServer proxyServer = new RegistrationServer(0);
        // The port the second server took, later typed into the proxy form.
        final String proxyPort = Integer.toString(proxyServer.getPort());
        // Builds a wizard document with username, password and email responses and registers hal
        // directly through eCRAdapter, so hal exists on the main server but not on the proxy
        // server.
        Element wizardElm = new Element("wizard");
        String[] widgets = {"username", "hal", "password", "secret1", "email", "hal@example.com"};
        for (int i = 0; i < widgets.length; i += 2) {
            Element widget = new Element("widget").setAttribute("id", widgets[i]);
            wizardElm.addContent(widget.addContent(new Element("response").setText(widgets[i + 1])));
        }
        new eCRAdapter(new Document(wizardElm)).registerUser();
        // Nothing is expected to listen on loopback port 1, so the sign-in outcall fails to
        // connect and the network popup opens.
        System.setProperty("registration.url", "http://127.0.0.1:1/registration");
        try {
            wizard.click(WizardDialog.class, "Next");
            wizard.set("username", "hal");
            wizard.set("password", "secret1");
            wizard.click(WizardDialog.class, "Next");
            finish(null);
            assertEquals("sunAccountThreeA", wizard.formId());
            assertTrue(wizard.shows(PopupDialog.class, "could not be reached"));
            wizard.click(PopupDialog.class, "Proxy settings");
            PopupDialog proxy = (PopupDialog) wizard.window(PopupDialog.class);
            // Fetched once and reused after the popup reopens below, since the same form keeps the
            // last applied values.
            final FormPanel form = proxy.getWizardPanel().getFormPanel();
            // The fields are set inside an EDT task, as Swing components require.
            SwingDriver.onEdt(new Runnable() {
                public void run() {
                    form.setFieldValue("enable", "true");
                    form.setFieldValue("server", "127.0.0.1");
                    form.setFieldValue("port", proxyPort);
                    form.setFieldValue("proxyAuth", "true");
                    form.setFieldValue("proxyUser", "px");
                    form.setFieldValue("proxyPass", "pw");
                }
            });
            // OK applies the settings: ProxyManager then reports the host, and the ccr text
            // records the host and the px:pw credentials, each as a whole line ending in a
            // newline.
            wizard.click(PopupDialog.class, "OK");
            assertFalse(proxy.isShowing());
            assertEquals("127.0.0.1", ProxyManager.getInstance().getProxySettings().getProperty("https.proxyHost"));
            assertTrue(Registry.ccr().contains("cns.httpproxy.ipaddr=127.0.0.1\n"));
            assertTrue(Registry.ccr().contains("cns.httpproxy.auth=px:pw\n"));

            // a proxy that does not answer is refused; Cancel then shows the applied settings again
            wizard.click(WizardDialog.class, "Finish");
            wizard.click(PopupDialog.class, "Proxy settings");
            SwingDriver.onEdt(new Runnable() {
                public void run() {
                    form.setFieldValue("port", "1");
                }
            });
            // Queued because OK opens a modal refusal message, which the next click answers.
            wizard.clickLater(PopupDialog.class, "OK");
            wizard.click(JOptionPane.class, "OK");
            // The refused port 1 was not applied; ProxyManager still holds the working proxy port.
            assertEquals(proxyPort, ProxyManager.getInstance().getProxySettings().getProperty("http.proxyPort"));
            wizard.click(PopupDialog.class, "Cancel");
            // Cancel puts the form back to the applied values instead of keeping the typed port 1.
            assertEquals(proxyPort, form.getFieldValue("port"));

            // the sign-in now goes through the proxy (also for this loopback server), which knows no hal
            System.setProperty("registration.url", url);
            // Java's default non-proxy list keeps loopback hosts off the proxy, so it is emptied
            // to force the call through proxyServer.
            System.setProperty("http.nonProxyHosts", "");
            // The proxy server has no hal, so the sign-in fails with the wrong-password message,
            // which finish answers.
            finish("The user name or the password is not correct.");
            assertEquals("sunAccountOne", wizard.formId());
        } finally {
            // Restores the URL, clears the non-proxy list and turns the proxy off with
            // http.proxySet=false, so later tests run without a proxy; stopping proxyServer frees
            // its port.
            System.setProperty("registration.url", url);
            System.clearProperty("http.nonProxyHosts");
            Properties off = new Properties();
            off.setProperty("http.proxySet", "false");
            ProxyManager.getInstance().setProxySettings(off);
            proxyServer.stop();
        }
    }
}
