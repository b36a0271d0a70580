/*
 * A refused connection to the configured SMTP host and port must surface as
 * ErrorSendingEmailException naming both.
 */
package com.sun.patchpro.mail;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.patchpro.TestSettings;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * A mail that the SMTP server of the settings does not take is an ErrorSendingEmailException.
 * (The status mail reaching GreenMail is PatchBundleInstallerTest's.)
 */
public class MailerImplTest {

    @Test
    public void refusedConnectionIsAnErrorSendingEmail() throws Exception {
        // Binding port 0 obtains a free port; it is closed at once so nothing listens there and
        // the connection is refused.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        TestSettings.use(new String[] {"patchpro.mail.smtp.host", "127.0.0.1", "patchpro.mail.smtp.port", String.valueOf(port)});
        try {
            new MailerImpl().send("PatchPro Notice", new String[] {""}, "admin@example.com", "text");
            fail("sent without a server");
        } catch (ErrorSendingEmailException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("127.0.0.1, " + port) >= 0);
        }
    }
}
