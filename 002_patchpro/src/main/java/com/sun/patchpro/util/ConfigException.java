/*
 * PatchProException subtype for configuration errors, built from a message only.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProException;

public class ConfigException extends PatchProException {
    public ConfigException(String s) {
        super(s);
    }
}
