/*
 * Wraps the two account calls of ServerConnection, both sending the whole wizard document. The
 * replies come back as parsed, and a server that cannot be reached comes back as an Error reply,
 * not an exception.
 */
package com.sun.cns.basicreg.adapter;

import org.jdom.Document;

/**
 * The user account calls of the registration server: sign in and create an account. Each sends
 * the wizard document and returns the server's reply, whose Response text is the sign-in token.
 */
public class eCRAdapter {

    private Document wizardDocument;

    public eCRAdapter(Document wizardDocument) {
        this.wizardDocument = wizardDocument;
    }

    public Document authenticateUser() {
        return ServerConnection.post("/authenticate", wizardDocument);
    }

    public Document registerUser() {
        return ServerConnection.post("/user", wizardDocument);
    }
}
