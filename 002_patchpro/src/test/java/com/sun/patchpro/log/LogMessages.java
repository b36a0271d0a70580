/*
 * Writes each command-line argument, newlines included, as one ERROR record, with this object as
 * its source.
 */
package com.sun.patchpro.log;

/**
 * Logs each argument as one error message through PatchProLog and the ApplicationLog, attached
 * as the model attaches them (run by PatchProSetupTest in a JVM of its own).
 */
public class LogMessages {

    public static void main(String[] args) {
        PatchProLog log = PatchProLog.getInstance();
        log.setLogger(ApplicationLog.getInstance());
        for (int i = 0; i < args.length; i++)
            log.println(new LogMessages(), PatchProLog.ERROR, args[i]);
    }

    /**
     * This text, "test", appears in each record's prefix, which PatchProSetupTest strips.
     */
    public String toString() {
        return "test";
    }
}
