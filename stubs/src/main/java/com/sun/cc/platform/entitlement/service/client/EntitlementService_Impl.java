package com.sun.cc.platform.entitlement.service.client;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.rpc.Stub;

/**
 * Stand-in for the entitlement web service client (outside code these machines lack; the service
 * is not rebuilt). The port's endpoint address, set through {@link Stub#ENDPOINT_ADDRESS_PROPERTY},
 * names a token file (a file path or URL) in properties form, one line per asset:
 * <pre>asset-id=TOKEN1 TOKEN2</pre>
 * An asset the file does not name gets no tokens. With no endpoint set, every call fails with a
 * RemoteException; no built-in address is reached.
 */
public class EntitlementService_Impl {

    public EntitlementServiceIF getEntitlementServiceIFPort() {
        return new Port();
    }

    private static class Port implements EntitlementServiceIF, Stub {
        private Map properties = new HashMap();

        public AssetEntitlementsResponse getAssetEntitlements(String assetId, String type) throws RemoteException {
            String endpoint = (String) properties.get(ENDPOINT_ADDRESS_PROPERTY);
            if (endpoint == null)
                throw new RemoteException("No endpoint address set for the entitlement service.");
            if (assetId == null || assetId.length() == 0)
                return new AssetEntitlementsResponse(null, "No asset id given.");

            Properties tokens = new Properties();
            try {
                URL url = endpoint.indexOf(':') > 1 ? new URL(endpoint) : new File(endpoint).toURI().toURL();
                InputStream in = url.openStream();
                try {
                    tokens.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new RemoteException("Cannot reach entitlement service at " + endpoint + ": " + e.getMessage(), e);
            }
            StringTokenizer st = new StringTokenizer(tokens.getProperty(assetId, ""), " ,");
            String[] result = new String[st.countTokens()];
            for (int i = 0; i < result.length; i++)
                result[i] = st.nextToken();
            return new AssetEntitlementsResponse(result, null);
        }

        /**
         * Stores any name and value as given, while a JAX-RPC Stub throws JAXRPCException for a
         * property name it does not support or a value of the wrong type; _getProperty there
         * throws too, where this one gives null.
         */
        public void _setProperty(String name, Object value) {
            properties.put(name, value);
        }

        public Object _getProperty(String name) {
            return properties.get(name);
        }

        public Iterator _getPropertyNames() {
            return properties.keySet().iterator();
        }
    }
}
