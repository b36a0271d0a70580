/*
 * Sets up the shared test environment once per virtual machine: a RegistrationServer on a free
 * port, and the system properties that point the wizard's server calls, its ccr program and the
 * patch tool's configuration at it. Every call to start also empties patch.conf and rewrites the
 * ccr store file named by the CCR_STORE environment variable, so each test begins from the same
 * contents.
 */
package com.sun.cns.basicreg.adapter;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import stubs.RegistrationServer;

/**
 * The registration server stand-in on a free loopback port, the ccr stand-in's store with the
 * names the wizard sets declared, and the patch tool's settings in a temporary directory; the
 * wizard's settings point at them.
 */
public class Registry {
    public static RegistrationServer server;
    public static File patchConf;

    public static synchronized void start() throws Exception {
        if (server == null) {
            // Port 0 asks for any free port; getPort gives the one chosen, which then goes into
            // registration.url.
            server = new RegistrationServer(0);
            System.setProperty("registration.url",
                "http://127.0.0.1:" + server.getPort() + "/registration");
            // The relative paths are resolved against the working directory, so they find the
            // neighbouring modules only when the tests run from the module directory.
            System.setProperty("CCREXE", new File("../stubs/bin/ccr").getAbsolutePath());
            File configDir = Files.createTempDirectory("patchconf").toFile();
            patchConf = new File(configDir, "patch.conf");
            System.setProperty("installparm.config.dir", configDir.getPath());
            System.setProperty("installparm.classes.dir",
                new File("../002_patchpro/target/classes").getAbsolutePath());
        }
        write(patchConf, "");
        // The store lists each name the wizard sets, one per line with no value. Tests then look
        // for a name=value line to see what was written.
        write(new File(System.getenv("CCR_STORE")),
            "cns.assetid\ncns.httpproxy.ipaddr\ncns.httpproxy.port\ncns.httpproxy.auth\n");
    }

    /** The CCR store's lines. */
    public static String ccr() throws Exception {
        return new String(Files.readAllBytes(new File(System.getenv("CCR_STORE")).toPath()));
    }

    static void write(File file, String text) throws Exception {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }
}
