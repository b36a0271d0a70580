/*
 * Builds one Jakarta Mail session from two PatchPro properties when an instance is created, and
 * reuses that session for every send. send() assembles a MimeMessage with the To addresses, any
 * non-empty Cc addresses, a subject and a body, then hands it to Transport. Any messaging failure,
 * including a malformed address, comes back as ErrorSendingEmailException.
 */
package com.sun.patchpro.mail;

import com.sun.patchpro.model.PatchProProperties;

import java.util.Properties;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

/**
 * Sends plain text e-mail through the SMTP server named by <code>patchpro.mail.smtp.host</code>
 * and <code>patchpro.mail.smtp.port</code>.
 */
public class MailerImpl {

    private Session session;

    public MailerImpl() {
	PatchProProperties properties = PatchProProperties.getInstance();
	Properties mailProperties = new Properties();
	// The defaults are localhost and port 25 when the properties are unset. Properties changed
	// after construction do not reach this session.
	mailProperties.put("mail.smtp.host", properties.getProperty("patchpro.mail.smtp.host", "localhost"));
	mailProperties.put("mail.smtp.port", properties.getProperty("patchpro.mail.smtp.port", "25"));
	session = Session.getInstance(mailProperties);
    }

    /**
     * Sends a message from this user at this host.
     *
     * @param subject Subject line.
     * @param cc Addresses to copy; empty ones are skipped.
     * @param to Address (or comma-separated addresses) to send to.
     * @param text Body of the message.
     * @throws ErrorSendingEmailException If an address is malformed or the server refuses the message.
     */
    public void send(String subject, String[] cc, String to, String text) throws ErrorSendingEmailException {
	try {
	    MimeMessage message = new MimeMessage(session);
	    // With no argument, the sender is taken from the session, meaning mail.from or else the
	    // local user and host.
	    message.setFrom();
	    message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
	    // A null cc array sends no copies, and null or empty entries are skipped. Each entry may
	    // itself hold several comma-separated addresses.
	    for (int i = 0; cc != null && i < cc.length; i++) {
		if (cc[i] != null && cc[i].length() > 0)
		    message.addRecipients(Message.RecipientType.CC, InternetAddress.parse(cc[i]));
	    }
	    message.setSubject(subject);
	    message.setText(text);
	    Transport.send(message);
	} catch (MessagingException e) {
	    // Only the message text is kept; the MessagingException itself is not attached.
	    throw new ErrorSendingEmailException(e.getMessage());
	}
    }
}
