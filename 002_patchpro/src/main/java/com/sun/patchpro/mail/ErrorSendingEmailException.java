/*
 * A checked exception that carries only a detail message. MailerImpl.send puts a failed send's
 * message into it and drops the original exception.
 */
package com.sun.patchpro.mail;

/**
 * <code>ErrorSendingEmailException</code> is thrown when an e-mail cannot be sent.
 */
public class ErrorSendingEmailException extends Exception {

    /**
     * Constructs an <code>ErrorSendingEmailException</code> with specific detail.
     *
     * @param detail Detail of exception.
     */
    public ErrorSendingEmailException(String detail) {
	super(detail);
    }
}
