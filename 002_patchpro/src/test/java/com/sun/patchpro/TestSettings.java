/*
 * Prepares PatchPro's configuration for tests: configure creates target/test-conf with an empty
 * patch.conf and points the installparm system properties at it and at target/classes. use writes
 * key-value pairs into patch.conf and frees the PatchProProperties instance so the next access
 * reads them afresh. host builds a fixed host and calls configure first.
 */
package com.sun.patchpro;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.host.SoftwarePackage;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.PatchID;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Points PatchPro's settings at the build's classes (Config.properties) and a
 * patch.conf under target/test-conf, and builds the host the tests use.
 */
public class TestSettings {
    /** An empty patch.conf. */
    public static File configure() throws Exception {
        File dir = new File("target/test-conf").getAbsoluteFile();
        dir.mkdirs();
        // Opening and closing the stream leaves an existing patch.conf empty.
        new FileOutputStream(new File(dir, "patch.conf")).close();
        System.setProperty("installparm.classes.dir", new File("target/classes").getAbsolutePath());
        System.setProperty("installparm.config.dir", dir.getPath());
        return dir;
    }

    /** A patch.conf holding the given settings (key, value, key, value, ...), read afresh. */
    public static void use(String[] keyValues) throws Exception {
        File dir = configure();
        Properties conf = new Properties();
        // Reads the pairs two at a time; an array of odd length throws
        // ArrayIndexOutOfBoundsException on its last key.
        for (int i = 0; i < keyValues.length; i += 2)
            conf.setProperty(keyValues[i], keyValues[i + 1]);
        FileOutputStream out = new FileOutputStream(new File(dir, "patch.conf"));
        conf.store(out, null);
        out.close();
        PatchProProperties.freeInstance();
    }

    /** A SunOS 5.8 sparc host with one package, two revisions of a patch and one realization. */
    public static Host host() throws Exception {
        // Empties patch.conf again, so settings written by an earlier use are lost from the file.
        configure();
        Host host = new Host();
        host.setOperatingSystem("SunOS");
        host.setOSRelease("5.8");
        host.setArchitecture("sparc");
        host.setPlatform("SUNW,Ultra-60");
        host.addSoftwarePackage(new SoftwarePackage("SUNWcsu", "11.8.0"));
        host.addPatchID(new PatchID("108528-05"));
        host.addPatchID(new PatchID("108528-13"));
        host.addRealization(new Realization("Firmware.ST39102FC-1.0"));
        return host;
    }
}
