/*
 * Hardware component record that adds level-2 and level-3 version strings to the base fields and
 * includes them in its text and XML forms. The constructor takes only the level-2 version, so
 * level3Version stays empty until setLevel3Version is called.
 */
package com.sun.patchpro.host;

import com.sun.patchpro.util.XMLFormatUtilities;

public class ControllerHardwareComponent extends HardwareComponent {

    // Variables
    private String	level2Version		= "";
    private String	level3Version		= "";

    public ControllerHardwareComponent(String vendor, String product, String revision, String serialNo, String level2Version, String locator) {
        super(vendor, product, revision, serialNo, locator);

        // Set the level2Version
        setLevel2Version(level2Version);
    }

    public void setLevel2Version(String level2Version)	{ this.level2Version = level2Version; }
    public String getLevel2Version()			{ return level2Version; }

    public void setLevel3Version(String level3Version)	{ this.level3Version = level3Version; }
    public String getLevel3Version()			{ return level3Version; }

    public String toString() {
        StringBuffer	sb;

        sb = new StringBuffer();
        // With vendor "V", product "P", revision "1", level-2 version "2" and serial "9", and no
        // level-3 version set, this gives "V P v. 1 level2v: 2 level3v:  s/n: 9", with two spaces
        // where the empty value sits.
        sb.append(getVendor() + " " + getProduct() + " " + "v. " + getRevision() + " " + "level2v: " + level2Version + " " + "level3v: " + level3Version + " " + "s/n: " + getSerialNo());
        return sb.toString();
    }

    /**
     * Overrides the base XML to add level2Version and level3Version elements between revision and
     * serialNo, under the same hwIdentifier element name. The wrapper is indented to level i and
     * its children to i + 1.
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
        sb.append(XMLFormatUtilities.indent(j) + "<level2Version>" + getLevel2Version() + "</level2Version>\n");
        sb.append(XMLFormatUtilities.indent(j) + "<level3Version>" + getLevel3Version() + "</level3Version>\n");
        sb.append(XMLFormatUtilities.indent(j) + "<serialNo>" + getSerialNo() + "</serialNo>\n");
        sb.append(XMLFormatUtilities.indent(j) + "<locator>" + getLocator() + "</locator>\n");

        sb.append(XMLFormatUtilities.indent(i) + "</hwIdentifier>\n");

        return sb.toString();
    }
}
