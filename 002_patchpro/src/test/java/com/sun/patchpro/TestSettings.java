package com.sun.patchpro;

import com.sun.patchpro.model.PatchProProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Points PatchProProperties at the built Config.properties and at a patch.conf holding the given
 * settings, in a directory of its own.
 */
public class TestSettings {

    public static void use(File configDir, String[] keyValues) throws IOException {
        configDir.mkdirs();
        Properties conf = new Properties();
        for (int i = 0; i < keyValues.length; i += 2)
            conf.setProperty(keyValues[i], keyValues[i + 1]);
        FileOutputStream out = new FileOutputStream(new File(configDir, "patch.conf"));
        conf.store(out, null);
        out.close();
        System.setProperty("installparm.classes.dir", new File("target/classes").getAbsolutePath());
        System.setProperty("installparm.config.dir", configDir.getAbsolutePath());
        PatchProProperties.freeInstance();
    }
}
