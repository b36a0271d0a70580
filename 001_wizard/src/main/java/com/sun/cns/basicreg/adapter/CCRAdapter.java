/*
 * Writes one key and value into the client configuration registry by running its ccr program,
 * whose path comes from the CCREXE setting.
 */
package com.sun.cns.basicreg.adapter;

import com.sun.cns.basicreg.common.CmdLineGlobalObject;

import java.io.IOException;

/**
 * Stores values in the client configuration registry through its ccr command (the setting
 * CCREXE, as for the patch tool), where the patch tool reads them.
 */
public class CCRAdapter {

    private CCRAdapter() {
    }

    /**
     * Runs "ccr -s key value"; a non-zero exit status is an IOException.
     */
    public static void setValueThroughCSMAuth(String key, String value)
        throws IOException, InterruptedException {

        String ccr = CmdLineGlobalObject.getInstance().getPropertyValue("CCREXE",
            "/usr/lib/cc-ccr/bin/ccr");
        // The command goes as an argument array, not a shell line, so a value with spaces stays
        // one argument. waitFor blocks the calling thread until ccr exits.
        Process process = Runtime.getRuntime().exec(new String[] {ccr, "-s", key, value});
        int status = process.waitFor();
        if (status != 0) {
            throw new IOException(ccr + " -s " + key + ": exit status " + status);
        }
    }
}
