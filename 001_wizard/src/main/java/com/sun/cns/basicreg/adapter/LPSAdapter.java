/*
 * Reads the patchURL widget's response from the wizard document and writes it as the patch tool's
 * patch source through PatchProProperties. It answers with a reply shaped like a server's: a
 * Result holding a url Response, or an Error reply from ServerConnection.
 */
package com.sun.cns.basicreg.adapter;

import com.sun.patchpro.model.PatchPropertyException;
import com.sun.patchpro.model.PatchProProperties;

import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;

/**
 * Makes the local patch server that the user entered (widget patchURL) the patch source of this
 * system's patch tool (its setting patchpro.patch.source).
 */
public class LPSAdapter {

    private Document wizardDocument;

    public LPSAdapter(Document wizardDocument) {
        this.wizardDocument = wizardDocument;
    }

    /**
     * Stores the URL; the reply's Response holds it, or an Error (code 400) says why it was not
     * stored.
     */
    public Document setURL() {
        String url = null;
        Iterator widgets = wizardDocument.getDescendants(new ElementFilter("widget"));
        // Stops at the first widget whose id is patchURL. With no such widget, or none with a
        // response child, url stays null and null is passed to update.
        while ((url == null) && widgets.hasNext()) {
            Element widget = (Element) widgets.next();
            if ("patchURL".equals(widget.getAttributeValue("id"))) {
                url = widget.getChildText("response");
            }
        }
        try {
            PatchProProperties.getInstance().update("patchpro.patch.source", url);
        } catch (PatchPropertyException e) {
            // A rejected value is reported with the same fatal network-type Error reply used for
            // an unreachable server, here with code 400 and the exception's message.
            return ServerConnection.errorReply("400", e.getMessage());
        }
        Element response = new Element("Response");
        response.setAttribute("type", "url");
        response.setText(url);
        return new Document(new Element("Result").addContent(response));
    }
}
