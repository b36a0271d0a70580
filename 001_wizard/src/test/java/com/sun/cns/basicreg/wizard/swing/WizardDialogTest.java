/*
 * Drives the wizard of wizards/profile.xml through SwingDriver without starting Registry. It
 * covers validation that keeps the wizard on a form, the Previous button, the system information
 * popup, the account creation checks and the Exit question. Each test starts at welcome with a new
 * driver and ends with all windows disposed. The last test reads the file named by the BROWSER_LOG
 * environment variable, which must end with the help page URL after Help is clicked.
 */
package com.sun.cns.basicreg.wizard.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.cns.basicreg.asset.SystemAsset;

import java.awt.GraphicsEnvironment;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The Swing wizard; needs a display (xvfb-run without one).
 */
public class WizardDialogTest {

    private SwingDriver wizard;

    @Before
    public void open() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        wizard = new SwingDriver("wizards/profile.xml");
    }

    @After
    public void close() throws Exception {
        if (wizard != null) wizard.close();
    }

    @Test
    public void nextValidatesPreviousGoesBackAndPopupsShowTheAssetPage() throws Exception {
        assertEquals("welcome", wizard.formId());
        wizard.click(WizardDialog.class, "Next");
        assertEquals("sunAccountOne", wizard.formId());
        // Next with empty fields fails validation, so the wizard stays on sunAccountOne and shows
        // the required message.
        wizard.click(WizardDialog.class, "Next");
        assertEquals("sunAccountOne", wizard.formId());
        assertTrue(wizard.shows(WizardDialog.class, "This value is required."));
        wizard.set("username", "alice");
        wizard.set("password", "secret1");
        wizard.click(WizardDialog.class, "Next");
        // Valid credentials pass to sunAccountThreeA, whose systemName field is prefilled with the
        // host name that SystemAsset reports.
        assertEquals("sunAccountThreeA", wizard.formId());
        String hostname = new SystemAsset().getHostname();
        assertEquals(hostname, wizard.panel(WizardDialog.class).getFormPanel().getFieldValue("systemName"));

        wizard.click(WizardDialog.class, "System information");
        PopupDialog popup = (PopupDialog) wizard.window(PopupDialog.class);
        // The popup's first JEditorPane holds the asset page as HTML, which must list Processors
        // and the host name.
        String html = ((JEditorPane) SwingDriver.find(popup, JEditorPane.class).get(0)).getText();
        assertTrue(html.contains("Processors"));
        assertTrue(html.contains(hostname));
        wizard.click(PopupDialog.class, "OK");
        assertFalse(popup.isShowing());

        // Previous returns to sunAccountOne, the form before sunAccountThreeA in this flow.
        wizard.click(WizardDialog.class, "Previous");
        assertEquals("sunAccountOne", wizard.formId());
    }

    @Test
    public void createAccountChecksTheMatchTheEmailAndTheTerms() throws Exception {
        wizard.click(WizardDialog.class, "Create an account");
        assertEquals("createAccountOne", wizard.formId());
        wizard.set("username", "carol");
        wizard.set("password", "secret1");
        // Mismatched passwords and an e-mail without an @ are both reported on the same form after
        // one Next.
        wizard.set("password2", "secret2");
        wizard.set("email", "carol.example.com");
        wizard.click(WizardDialog.class, "Next");
        assertEquals("createAccountOne", wizard.formId());
        assertTrue(wizard.shows(WizardDialog.class, "Type the same password twice."));
        assertTrue(wizard.shows(WizardDialog.class, "Enter a valid e-mail address"));
        wizard.set("password2", "secret1");
        wizard.set("email", "carol@example.com");
        wizard.click(WizardDialog.class, "Next");
        assertEquals("createAccountTwo", wizard.formId());
        // The second form prefills country with United States.
        assertEquals("United States", wizard.panel(WizardDialog.class).getFormPanel().getFieldValue("country"));
        wizard.set("firstName", "Carol");
        wizard.set("lastName", "King");
        wizard.click(WizardDialog.class, "Next");
        assertEquals("createAccountTerms", wizard.formId());
        // Next without accepting the terms stays on createAccountTerms.
        wizard.click(WizardDialog.class, "Next");
        assertEquals("createAccountTerms", wizard.formId());
        assertTrue(wizard.shows(WizardDialog.class, "You must accept the terms of use"));
        wizard.set("tou", "true");
        wizard.click(WizardDialog.class, "Next");
        assertEquals("createAccountFourA", wizard.formId());
    }

    @Test
    public void exitAsksFirstAndLinksOpenTheBrowser() throws Exception {
        // Deleted first, so its later existence shows that the link was opened during this test.
        java.io.File log = new java.io.File(System.getenv("BROWSER_LOG"));
        log.delete();
        wizard.click(WizardDialog.class, "Help");
        // Exit asks through a modal JOptionPane, so the click is queued and the answer follows.
        wizard.clickLater(WizardDialog.class, "Exit");
        // Continue keeps the wizard on welcome without calling the listener.
        wizard.click(JOptionPane.class, "Continue");
        assertFalse(wizard.completed);
        assertEquals("welcome", wizard.formId());
        wizard.clickLater(WizardDialog.class, "Exit");
        // Discard and exit ends the wizard and calls the listener with a null document.
        wizard.click(JOptionPane.class, "Discard and exit");
        assertTrue(wizard.completed);
        assertNull(wizard.document);
        // Waits up to five seconds for the log to appear, then another 100 ms before reading it.
        for (int i = 0; (i < 50) && !log.exists(); i++) Thread.sleep(100);
        Thread.sleep(100);
        assertTrue(new String(java.nio.file.Files.readAllBytes(log.toPath()))
            .endsWith("http://localhost/registration/help.html\n"));
    }
}
