package com.sun.patchpro.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.patchpro.TestSettings;
import com.sun.patchpro.host.Host;
import com.sun.patchpro.model.StatusEMail;

import java.net.ServerSocket;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The status mail goes through MailerImpl to the SMTP server the settings name.
 */
public class MailerImplTest {
    private GreenMail smtp;
    private int port;

    @Before
    public void setUp() throws Exception {
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        TestSettings.use(new String[] {
            "patchpro.mail.smtp.host", "127.0.0.1",
            "patchpro.mail.smtp.port", String.valueOf(port),
            "patchpro.error.email", "admin@example.com"});
        smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
        smtp.start();
    }

    @After
    public void tearDown() {
        smtp.stop();
    }

    @Test
    public void statusMailReachesTheAdministrator() throws Exception {
        new StatusEMail(new Host()).notifyRecipient("patchpro.error.email", new String[] {""},
                                                      "PatchPro Notice", "2 patches installed");
        assertTrue(smtp.waitForIncomingEmail(5000, 1));
        MimeMessage message = smtp.getReceivedMessages()[0];
        assertEquals("PatchPro Notice", message.getSubject());
        assertEquals("admin@example.com", message.getAllRecipients()[0].toString());
        assertEquals("2 patches installed", GreenMailUtil.getBody(message).trim());
    }

    @Test
    public void refusedConnectionIsAnErrorSendingEmail() throws Exception {
        smtp.stop();
        try {
            new MailerImpl().send("PatchPro Notice", null, "admin@example.com", "text");
            fail("sent without a server");
        } catch (ErrorSendingEmailException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf(String.valueOf(port)) >= 0);
        }
    }
}
