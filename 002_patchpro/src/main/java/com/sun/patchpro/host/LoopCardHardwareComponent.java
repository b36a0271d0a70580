/*
 * Hardware component that adds a loop-card version string to the base fields. The constructor sets
 * it, and it appears in both the text line and the hwIdentifier XML.
 */
package com.sun.patchpro.host;

import com.sun.patchpro.util.XMLFormatUtilities;

public class LoopCardHardwareComponent extends HardwareComponent {

    // Variables
    private String	loopCardVersion = "";

    public LoopCardHardwareComponent(String vendor, String product, String revision, String serialNo, String loopCardVersion, String locator) {
        super(vendor, product, revision, serialNo, locator);

        // Set the loopCardVersion
        setLoopCardVersion(loopCardVersion);
    }

    public void setLoopCardVersion(String loopCardVersion)	{ this.loopCardVersion = loopCardVersion; }
    public String getLoopCardVersion()			{ return loopCardVersion; }

    public String toString() {
        StringBuffer	sb;

        sb = new StringBuffer();
        // For vendor "V", product "P", revision "1", loop-card version "3" and serial "9" this
        // gives "V P v. 1 loopCardv: 3 s/n: 9"; the locator is left out.
        sb.append(getVendor() + " " + getProduct() + " " + "v. " + getRevision() + " " + "loopCardv: " + loopCardVersion + " " + "s/n: " + getSerialNo());
        return sb.toString();
    }

    /**
     * Follows the base XML layout with a loopCardVersion element inserted after revision. The
     * wrapper sits at indent i and every child at i + 1.
     */
    public String toXML(int i) {
        int	j;
        StringBuffer	sb;

        j = i + 1;
        sb = new StringBuffer();

        sb.append(XMLFormatUtilities.indent(i) + "<hwIdentifier>\n");

        sb.append(XMLFormatUtilities.indent(j) + "<vendor>" + getVendor() + "</vendor>\n");
        sb.append(XMLFormatUtilities.indent(j) + "<product>" + getProduct() + "</product>\n");
        sb.append(XMLFormatUtilities.indent(j) + "<revision>" + getRevision() + "</revision>\n");
        sb.append(XMLFormatUtilities.indent(j) + "<loopCardVersion>" + getLoopCardVersion() + "</loopCardVersion>\n");
        sb.append(XMLFormatUtilities.indent(j) + "<serialNo>" + getSerialNo() + "</serialNo>\n");
        sb.append(XMLFormatUtilities.indent(j) + "<locator>" + getLocator() + "</locator>\n");

        sb.append(XMLFormatUtilities.indent(i) + "</hwIdentifier>\n");

        return sb.toString();
    }
}
