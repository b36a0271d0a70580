/*
 * Turns PKGINST and VERSION line pairs into SoftwarePackage entries on the host. instance carries
 * the name from one line to the next. A VERSION with no preceding PKGINST is ignored, and a
 * PKGINST with no VERSION is overwritten by the next one.
 */
package com.sun.patchpro.analysis;

import com.sun.patchpro.host.SoftwarePackage;

/** Adds the installed packages to the host, from the output of the command in
  * SunOS.command.get.pkg.data ("pkginfo -l": one block of "KEY:  value" lines
  * a package, PKGINST before VERSION). */

public class PackageSunOSBaseDataExtension
  extends BaseDataExtension
{
    private String instance = null;

    public PackageSunOSBaseDataExtension()
    {
        super("SunOS.command.get.pkg.data", "PackageSunOSBaseDataExtensionMessage", "Looking for installed packages ...");
    }

    protected void parse(String line)
    {
        String s = line.trim();
        int colon = s.indexOf(':');
        if (colon < 0)
            return;
        String key = s.substring(0, colon);
        // Splitting at the first colon keeps later colons in the value: "VERSION:  1.0,REV=a:b"
        // gives key VERSION and value "1.0,REV=a:b".
        String value = s.substring(colon + 1).trim();
        if (key.equals("PKGINST")) {
            instance = value;
        } else if (key.equals("VERSION") && instance != null) {
            targetHost.addSoftwarePackage(new SoftwarePackage(instance, value));
            instance = null;
        }
    }
}
