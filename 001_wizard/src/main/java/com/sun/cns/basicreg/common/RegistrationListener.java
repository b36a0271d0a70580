/*
 * Single-method callback, so an implementation can be a small inner class that receives the
 * closing wizard's document.
 */
package com.sun.cns.basicreg.common;

import org.jdom.Document;

/**
 * Told when the wizard closes, with its result document (null when nothing was registered).
 */
public interface RegistrationListener {

    public void registrationCompleted(Document document);
}
