/*
 * Carries every adapter outcall. The document is written as the POST body to the configured base
 * URL plus a path, and the XML reply is parsed back into a document. Every failure, from a bad URL
 * to an unparsable reply, becomes an Error reply built by errorReply. Callers therefore always get
 * a document and only need to look for Error elements.
 */
package com.sun.cns.basicreg.adapter;

import com.sun.cns.basicreg.common.CmdLineGlobalObject;
import com.sun.cns.basicreg.wizard.util.DocOutputter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Posts a wizard document to the registration server and returns its reply. The server's
 * address is the setting registration.url; connections follow the proxy settings of
 * ProxyManager. A server that cannot be reached gives an Error reply with code 235.
 */
class ServerConnection {

    private static final Logger LOG = Logger.getLogger(ServerConnection.class.getName());

    private ServerConnection() {
    }

    /**
     * Posts document to the server's path (for example "/authenticate") and returns the reply.
     */
    static Document post(String path, Document document) {
        String url = CmdLineGlobalObject.getInstance().getPropertyValue("registration.url",
            "http://localhost:8080/registration") + path;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            // The body must be fully written and the stream closed before getResponseCode, which
            // sends the request and waits for the status.
            DocOutputter.output(out, document);
            out.close();
            InputStream in = connection.getResponseCode() < 400
                ? connection.getInputStream() : connection.getErrorStream();
            Document reply = new SAXBuilder().build(in);
            in.close();
            return reply;
        } catch (Exception e) {
            LOG.severe("registration server " + url + ": " + e);
            // Code 235 is given for any exception in this call, whether the connection, the write
            // or the parse failed.
            return errorReply("235", "The registration server could not be reached: " + e.getMessage());
        }
    }

    /**
     * A reply with an empty Response and one fatal Error.
     */
    static Document errorReply(String code, String text) {
        // Every error this builds has severity F and type network, including the 400 from
        // LPSAdapter. The Response is present but empty, with type error.
        Element result = new Element("Result");
        Element response = new Element("Response");
        response.setAttribute("type", "error");
        result.addContent(response);
        Element error = new Element("Error");
        error.setAttribute("code", code);
        error.setAttribute("type", "network");
        error.setAttribute("severity", "F");
        error.setText(text);
        result.addContent(error);
        return new Document(result);
    }
}
