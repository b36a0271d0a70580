/*
 * A lazily created singleton whose settings are read straight from system properties on each call,
 * so launchers and tests can change them with System.setProperty. Its state lives in a static flag
 * and an instance map.
 */
package com.sun.cns.basicreg.common;

import java.util.Map;

/**
 * Process-wide state shared by every wizard run in this virtual machine, and its settings.
 */
public class CmdLineGlobalObject {

    private static CmdLineGlobalObject instance = null;

    /**
     * True once an asset has been registered in the current wizard run.
     */
    public static boolean assetRegistered = false;

    /**
     * Form identifier to reload flag (Boolean), kept across wizards; null until the first wizard
     * fills it.
     */
    public Map forms = null;

    private CmdLineGlobalObject() {
    }

    public static synchronized CmdLineGlobalObject getInstance() {
        if (instance == null) instance = new CmdLineGlobalObject();
        return instance;
    }

    /**
     * Settings are Java system properties (-Dkey=value); defaultValue when the key is not set.
     */
    public String getPropertyValue(String key, String defaultValue) {
        // The property is looked up again on every call; nothing is cached.
        return System.getProperty(key, defaultValue);
    }
}
