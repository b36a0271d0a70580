/*
 * Fetches entitlement tokens for an asset from a JAX-RPC web service and wraps them in
 * EntitlementData. The constructor reads the endpoint, debug flag and filter name from
 * PatchProProperties and builds the stub once, and every lookup reuses that stub.
 * getPatchEntitlementData is getEntitlementData with the configured filter name passed as the
 * type. An error message in the response becomes an EntitlementServiceException, and a transport
 * failure becomes an EntitlementServiceRemoteException.
 */
package com.sun.patchpro.entitlement;

import com.sun.cc.platform.entitlement.service.client.AssetEntitlementsResponse;
import com.sun.cc.platform.entitlement.service.client.EntitlementServiceIF;
import com.sun.cc.platform.entitlement.service.client.EntitlementService_Impl;
import com.sun.patchpro.model.PatchProProperties;

import java.rmi.RemoteException;

import javax.xml.rpc.Stub;

public class EntitlementServices {
    private String endpointAddress;
    private Stub serviceStub = null;
    private boolean debug = false;
    private String filterName;

    public EntitlementServices() {
        PatchProProperties props = PatchProProperties.getInstance();

        endpointAddress = props.getProperty("patchsvr.entitlement.ws.endpointaddress", "USE_DEFAULT");
        // Debug is on only for the exact lowercase string "true"; any other value, including
        // "TRUE", leaves it off.
        debug = props.getProperty("patchpro.debug", "false").equals("true");
        filterName = props.getProperty("patchsvr.entitlement.ws.filtername", "SWUP_APP");
        if (debug) System.out.println("Entitlement web service end point :" + endpointAddress);

        // createProxy reads endpointAddress, so it must run after the properties above are loaded.
        serviceStub = createProxy();
    }

    public EntitlementData getEntitlementData (String asset_id, String type) throws EntitlementServiceException {
        String[] tokenlist = null;
        EntitlementServiceIF serviceIF= (EntitlementServiceIF) serviceStub;

        try {
            AssetEntitlementsResponse response = serviceIF.getAssetEntitlements(asset_id, type);
            // A non-null error message means the call reached the service but the lookup failed.
            // It is thrown before the tokens are read, and the catch below does not intercept it
            // because it handles only RemoteException.
            if(response.getErrorMessage() != null)
                throw new EntitlementServiceException(response.getErrorMessage().getMessage());

            tokenlist = response.getEntitlements();

         } catch (RemoteException e) { throw new EntitlementServiceRemoteException(e.getMessage(), e); }

        EntitlementData data = new EntitlementData(asset_id, type);

        if (tokenlist != null) data.setEntitledTokens(tokenlist);

        return data;

    }

    public EntitlementData getPatchEntitlementData (String asset_id) throws EntitlementServiceException {
        return getEntitlementData(asset_id,filterName);
    }

    private String [] getDummyEntitlementTokens (){
        String[] dummyEntitlementTokens = new String [3];

        dummyEntitlementTokens[0] = "FAKE_TOKEN1";
        dummyEntitlementTokens[1] = "FAKE_TOKEN2";
        dummyEntitlementTokens[2] = "FAKE_TOKEN_RANDOMINT_" + Math.random();

        return dummyEntitlementTokens;

    }

    private Stub createProxy() {
         Stub _stub = (Stub) (new EntitlementService_Impl()).getEntitlementServiceIFPort();

        // Unless the WSDL's default endpoint is requested, point the stub at the configured address.
        if (endpointAddress == null || !endpointAddress.equals("USE_DEFAULT"))
            _stub._setProperty(Stub.ENDPOINT_ADDRESS_PROPERTY, endpointAddress);

        return _stub;
     }

 }
