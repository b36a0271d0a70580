package com.sun.cns.basicreg.asset;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the system asset collector that the registration wizard's profile names in its
 * reflection widgets (outside code, not part of the wizard). It describes the running machine:
 * host name, operating system, version, architecture and processor count, read at run time.
 */
public class SystemAsset {

    /**
     * The asset description as one XML document, in a list (one widget per element).
     */
    public List getAssetInfo() {
        StringBuffer xml = new StringBuffer("<asset>");
        append(xml, "hostname", getHostname());
        append(xml, "osName", System.getProperty("os.name"));
        append(xml, "osVersion", System.getProperty("os.version"));
        append(xml, "architecture", System.getProperty("os.arch"));
        append(xml, "processors", Integer.toString(Runtime.getRuntime().availableProcessors()));
        xml.append("</asset>");
        List result = new ArrayList();
        result.add(xml.toString());
        return result;
    }

    /**
     * The name of this host.
     */
    public String getHostname() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "localhost";
        }
    }

    private static void append(StringBuffer xml, String name, String value) {
        xml.append('<').append(name).append('>');
        xml.append(value.replaceAll("&", "&amp;").replaceAll("<", "&lt;"));
        xml.append("</").append(name).append('>');
    }
}
