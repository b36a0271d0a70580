package com.sun.patchpro.model;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * SessionProperties is a linkage between {@link  PatchProProperties} instances and {@link  PatchProSession}
 * instances.  SessionProperties goes in Sessions instead of the actual PatchProProperties
 * so that PatchProSession clients (like PatchPro beans) can
 * <ul>
 * <li> Read any property
 * <li> Override non-read-only properties
 * <li> Reset from their current values (which are read from PatchProProperties via this interface)
 * </ul>
 * This interface prevents them from overriding read-only properties, 
 * since they would make a hash of the configuration.
 */

final public class SessionProperties extends Properties {

    /**
     * Constructor which uses the shared PatchProProperties instance.
     */
    public SessionProperties() {
        super();

		// Settings changed through this object land in the shared instance, so every holder of it
		// sees them.
		properties = PatchProProperties.getInstance();

        // READ_ONLY_ARRAY is an instance field, so its initializer has already run when this body
        // runs. The extra capacity is only a sizing hint; Vector grows as needed.
        readOnlyProperties = new Vector(READ_ONLY_ARRAY.length + 5);

        for (int index = 0; index < READ_ONLY_ARRAY.length; index++) {
            readOnlyProperties.add(READ_ONLY_ARRAY[index]);
        }
    }

    /** Constructor with PatchProProperties passed in.
     */
	public SessionProperties(PatchProProperties patchProProperties ) {
		super();
		properties = patchProProperties;
        readOnlyProperties = new Vector(READ_ONLY_ARRAY.length);

        for (int index = 0; index < READ_ONLY_ARRAY.length; index++) {
            readOnlyProperties.add(READ_ONLY_ARRAY[index]);
        }
    }
    
    /**
     * Pass through to PatchProProperties
     */
    public String getProperty(String key) {
        // Reads are never filtered, so read-only properties stay readable. The inherited
        // Properties table is not consulted here.
        return properties.getProperty(key);
    }

    /**
     * Pass through to PatchProProperties
     */
    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    /**
     * Load property settings from the given stream and set each of them
     * through {@link #setProperty}, so read-only properties are skipped.
     */
    public void load(InputStream resourceStream) throws IOException {
        // Parsing into a local Properties first sends every key through setProperty. Read-only
        // keys in the stream are dropped, and the rest go to properties, not to this object's own
        // table.
        Properties  localProperties = new Properties();

        localProperties.load(resourceStream);
        
        Enumeration propertyNames = localProperties.propertyNames();
        
        while (propertyNames.hasMoreElements()) {
            String    currentPropertyName = (String)propertyNames.nextElement();
            setProperty(currentPropertyName, localProperties.getProperty(currentPropertyName));
        }
    }
    
    /**
     * Pass through to PatchProProperties
     */
    public Enumeration propertyNames() {
        return properties.propertyNames();
    }
    
    /** 
     * Set a non-read-only property.
     *
     * It is not an error to set a read-only property.  The request gets
     * quietly ignored and <code>null</code> is returned.
     */
    public Object setProperty(String key, String value) {
        Object returnValue = null;

        // The match is exact and case-sensitive, using equals. A skipped key returns null, the
        // same as a key with no previous value, so the result cannot tell them apart.
        if (!readOnlyProperties.contains(key)) {
            /*
             * Only properties which are not read-only are we permitted to set.
             */
        	
        	returnValue = properties.setProperty(key,value);

        } 
        return returnValue;
    }
    
    /**
     * This is an instance field, so each SessionProperties copies these names into its own
     * readOnlyProperties.
     */
    private String[]    READ_ONLY_ARRAY = { 
        "patchpro.control.reboot.allowed",
        "patchpro.control.reboot.at.time",
        "patchpro.control.reboot.duration",
        "SunOS.command.get.pkg.data",
        "SunOS.command.get.patch.data",
        "patchpro.command.schedule.script",
        "patchpro.messagefile.path",
        "patchpro.locale",
        "patchpro.patch.download.authenticate",
        "patchpro.patch.install.authenticate",
        "patchpro.security.patch.signingcert.alias",
        "patchpro.security.kslocation",
        "patchpro.patch.source",
        "patchpro.hdw.save.path",
        "patchpro.hdw.read.path",
        "patchpro.default.conf.file",
        "patchpro.contract.patch.bundle.url",
        "patchpro.contract.patch.url",
        "patchpro.public.patch.bundle.url",
        "patchpro.public.patch.url",
        "patchpro.public.readme.url",
        "patchpro.contract.readme.url",
        "patchpro.confirmation.bundle.url",
    };
            
    private Vector      readOnlyProperties;
	private PatchProProperties properties;
}
