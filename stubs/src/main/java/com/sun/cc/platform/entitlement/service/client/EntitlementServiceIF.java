package com.sun.cc.platform.entitlement.service.client;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Stand-in for the entitlement web service's client interface (outside code these machines lack).
 */
public interface EntitlementServiceIF extends Remote {

    /**
     * Gets the entitlement tokens of an asset.
     *
     * @param assetId the asset
     * @param type the kind of entitlement asked for
     */
    public AssetEntitlementsResponse getAssetEntitlements(String assetId, String type) throws RemoteException;
}
