/*
 * A lazily created singleton whose closeFrame does nothing, so callers may close the sign-in
 * window at any time.
 */
package com.sun.cns.basicreg.adapter;

/**
 * The sign-in window of the registration service. The adapters sign in through the wizard's own
 * forms and open no window of their own, so there is nothing to close.
 */
public class CSMAuthAdapter {

    private static CSMAuthAdapter instance = null;

    private CSMAuthAdapter() {
    }

    public static synchronized CSMAuthAdapter getInstance() {
        // Synchronized so two threads cannot create two instances.
        if (instance == null) instance = new CSMAuthAdapter();
        return instance;
    }

    public void closeFrame() {
    }
}
