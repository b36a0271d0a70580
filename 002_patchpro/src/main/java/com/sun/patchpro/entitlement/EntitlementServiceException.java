/*
 * Checked exception for entitlement lookup failures; EntitlementServices throws it when the
 * service response carries an error message.
 */
package com.sun.patchpro.entitlement;

public class EntitlementServiceException extends Exception {


    public EntitlementServiceException(String s) {
        super(s);
    }

    public EntitlementServiceException(Throwable e) {
        super(e);

    }

    public EntitlementServiceException(String s, Throwable e) {
        super(s,e);
    }
}
