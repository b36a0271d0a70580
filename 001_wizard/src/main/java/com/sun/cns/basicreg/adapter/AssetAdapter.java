/*
 * Sends the wizard document to the server's asset call for a signed-in user. When the reply
 * carries a Response and no Error, it records the returned asset id in the client configuration
 * registry through CCRAdapter. The reply goes back to the caller unchanged, whether or not the id
 * could be stored.
 */
package com.sun.cns.basicreg.adapter;

import com.sun.cns.basicreg.common.CommonUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;

/**
 * Registers this system (its asset information in the wizard document) with the registration
 * server for a signed-in user.
 */
public class AssetAdapter {

    private static final Logger LOG = Logger.getLogger(AssetAdapter.class.getName());

    private Document wizardDocument;

    public AssetAdapter(Document wizardDocument) {
        this.wizardDocument = wizardDocument;
    }

    /**
     * Registers the asset for the user of token. The reply's Response text is the new asset id,
     * which is also stored as cns.assetid in the client configuration registry.
     */
    public Document registerXMLAsset(String token) {
        // The token is URL-encoded as UTF-8, so characters such as & or = cannot split the query
        // string. A failed post still yields a document, the Error reply built by
        // ServerConnection.
        Document reply = ServerConnection.post("/asset?token="
            + URLEncoder.encode(token, StandardCharsets.UTF_8), wizardDocument);
        Iterator errors = reply.getDescendants(new ElementFilter("Error"));
        Iterator responses = reply.getDescendants(new ElementFilter("Response"));
        // Only the first Response is stored. Any Error anywhere in the reply, such as the network
        // error of an unreachable server, skips the storing.
        if (!errors.hasNext() && responses.hasNext()) {
            try {
                CCRAdapter.setValueThroughCSMAuth("cns.assetid",
                    ((Element) responses.next()).getText());
            } catch (Exception e) {
                // A failure of the ccr command is logged, not thrown, so the caller still gets the
                // server's reply.
                LOG.severe("asset id not stored: " + CommonUtil.getStackTrace(e));
            }
        }
        return reply;
    }
}
