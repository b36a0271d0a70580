/*
 * Subtype of EntitlementServiceException that EntitlementServices throws when the web-service call
 * itself fails with a RemoteException, keeping that exception as the cause.
 */
package com.sun.patchpro.entitlement;

public class EntitlementServiceRemoteException extends EntitlementServiceException {

    public EntitlementServiceRemoteException(String s) {
        super(s);

    }

    public EntitlementServiceRemoteException(Throwable e) {
        super(e);

    }

    public EntitlementServiceRemoteException(String s, Throwable e) {
        super(s,e);

    }
}
