/*
 * Adds one PatchID to the host for each output line whose first token is Patch:.
 */
package com.sun.patchpro.analysis;

import com.sun.patchpro.patch.PatchID;

import java.util.StringTokenizer;

/** Adds the applied patches to the host, from the output of the command in
  * SunOS.command.get.patch.data ("showrev -p": a line "Patch: 100001-02
  * Obsoletes: ... Requires: ... Incompatibles: ... Packages: ..." a patch). */

public class PatchSunOSBaseDataExtension
  extends BaseDataExtension
{
    public PatchSunOSBaseDataExtension()
    {
        super("SunOS.command.get.patch.data", "PatchSunOSBaseDataExtensionMessage", "Looking for applied patches ...");
    }

    protected void parse(String line) throws Exception
    {
        StringTokenizer t = new StringTokenizer(line);
        // The second token, such as 100001-02, becomes the id; lines with fewer than two tokens or
        // another first word are skipped.
        if (t.countTokens() >= 2 && t.nextToken().equals("Patch:"))
            targetHost.addPatchID(new PatchID(t.nextToken()));
    }
}
