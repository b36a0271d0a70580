/*
 * Makes the protected constructors public so tests can build instances without going through the
 * getInstance singleton.
 */
package com.sun.patchpro.model;

public class PatchProPropertiesTestPoint extends PatchProProperties {
    public PatchProPropertiesTestPoint() {
        // A null path also yields a null secret-file path, so neither override file loads and only
        // the bundled defaults load.
        super((String) null);
    }
    public PatchProPropertiesTestPoint(String filename) {
        super(filename);
    }
    public PatchProProperties getPatchProProperties() {
        return this;
    }

    private static final String sccsID = "1.5";
}
