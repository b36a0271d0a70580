package com.sun.patchpro.model;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.util.InstallationParameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class represents the properties that have been read in from a file.
 * @see PropertyInfo
 *
 */
public class PatchProProperties {

    private static final String DOT = ".";
    private static final String TRUE = "true";
    private static final String FALSE = "false"; 
    private static final String BASE_PATCH_PROPERTIES = "com.sun.patchpro.conf.Config";
    private static final String CONFIG_FILE = "Config.properties";
    private static final String PWCONFIG_FILE = "secret.conf";
    private static final String TMP = "/tmp";
    private static final String PROPERTY_FILE_HEADER
        = "# THIS FILE IS WRITTEN BY A PROGRAM.\n"
        + "# Normally you should change the values in this file using\n"
        + "# the Patch Manager commands (see smpatch (1M)).\n"
        + "#\n"
        + "# If you change this file by hand, subsequently running\n"
        + "# the pprosetup to modify property values will\n"
        + "# cause any comments that you added to be removed. In\n"
        + "## addition, the property settings might be reordered.\n"
        + "#";
    private static final String SECRET_FILE_HEADER
        = "# THIS FILE IS WRITTEN BY A PROGRAM.\n"
        + "# Normally you should change the values in this file using\n"
        + "# the Patch Manager commands (see smpatch (1M)).\n"
        + "#\n"
        + "# This file is confidential. It is only readable by root.\n"
        + "#";
    private static final String DEFAULT = ".default";
    private static final String PUBLIC = ".public";
    private static final String SECRET = ".secret";
    private static final String DESCRIPTION = ".description";
    /**
     * Thread.sleep takes milliseconds, so each wait in createCFGLock lasts STEP ms. TIMEOUT / STEP
     * = 10 waits at most before the lock is given up on.
     */
    private static final long STEP = 500L;
    private static final long TIMEOUT = 5000L;

    /* a reference to a PatchProProperties object */
    private static PatchProProperties ppprops = null;

    /**
     * String logged when policy does not allow installation.
     */
    static final String NO_INSTALL_ALLOWED = "Policy does not allow installation of patches.";
    /**
     * Logged when the property patchpro.security.kslocation is not defined.
     */
    static final String KEYSTORE_LOCATION_NOT_DEFINED = "patchpro.security.kslocation is not defined.";
    /**
     * Property patchpro.security.kslocation defines a filename but the file is not there.
     */
    static final String KEYSTORE_DOES_NOT_EXIST = "patchpro.security.kslocation is defined but the file does not exist.";

    /** A Properties object to hold the key/value pairs. */
    protected static Properties props = null;

    /** A Properties object to hold any static properties */
    private static Properties staticProps = null;

    /**
     * A Properties object to hold the default values
     * of the properties specified by the property files
     */
    private Properties defaultProps;

    private Locale locale;
    private String configFile;
    private String pwConfigFile;
    /**
     * Each flag array has two slots. Index 0 is set from patchpro.install.types and index 1 from
     * patchpro.patch.install.patchtype; the may* methods pick the slot with their boolean
     * argument.
     */
    private boolean [] interactive  = new boolean [2];
    private boolean [] singleuser   = new boolean [2];
    private boolean [] rebootafter  = new boolean [2];
    private boolean [] reconfigafter  = new boolean [2];
    private boolean [] rebootimmediate  = new boolean [2];
    private boolean [] reconfigimmediate  = new boolean [2];
    private boolean [] nonstandard  = new boolean [2];
    private boolean [] discontinued  = new boolean [2];
    private boolean [] pointpatch   = new boolean [2];
    private boolean [] obsolete  = new boolean [2];
    private boolean [] standard  = new boolean [2];
    private boolean [] noncontract  = new boolean [2];
    private boolean [] clientroot  = new boolean [2];
    private boolean [] clientusr  = new boolean [2];

    private static InstallationParameters instParms = null;
    protected String localeString;
    protected static PatchProLog log = null;
    /**
     * A protected constructor creates a new PatchProProperties
     * object using a the user's override configuration file configured
     * into the system.
     * @see InstallationParameters
     */
    protected PatchProProperties () {
        // Both paths come from InstallationParameters, which getInstParms fetches once and keeps
        // in the static field.
        this(getUserConfigFilePath(), getPWConfigFilePath());
    }

    private static void getInstParms() {
        if (instParms == null) {
            instParms = InstallationParameters.getInstance();
        }
    }

    private static String getUserConfigFilePath() {
        getInstParms();
        return instParms.getUserConfigFilePath();
    }

    private static String getPWConfigFilePath() {
        getInstParms();
        return instParms.getPWConfigFilePath();
    }

    /* constructor for a HostSpecificProperties object */
    protected PatchProProperties(Properties p) {
        // props is static, so this replaces the table seen by every PatchProProperties instance.
        // Because it is the same reference, later changes made through p show up here too.
        props = p;  // no copying
        defaultProps = new Properties();
        for (Enumeration e = props.propertyNames() ; e.hasMoreElements() ;) {
            String key = (String) e.nextElement();
            // a little kludge here
            // we didn't want to copy keys so we used this messy expression to
            // copy defaults 
            if ((key.endsWith(DEFAULT) || key.endsWith(PUBLIC) || 
                key.endsWith(DESCRIPTION) || key.endsWith(SECRET)) &&
                (props.getProperty(key + DEFAULT) == null)) {
                defaultProps.setProperty(key, props.getProperty(key));
            }
        }
        // Unlike getInstParms, this always fetches the shared InstallationParameters again.
        instParms = InstallationParameters.getInstance();
        log = PatchProLog.getInstance();

        // *** Read patch inst types into a clisp mask ***
        setPatchProperties(true, getProperty("patchpro.install.types", ""));
        // *** Read patch patchtypes into a clisp mask ***
        setPatchProperties(false, getProperty("patchpro.patch.install.patchtype", ""));	

    }

    private static String getCorrespondingPWFile(String configFilePath) {
        if (configFilePath == null)
            return null;

        File cFile = new File(configFilePath);
        configFilePath = cFile.getParent() + File.separator + PWCONFIG_FILE;
        return configFilePath;
    }

    /**
     * A protected constructor creates a new PatchProProperties
     * object using a specified configuration file.
     * @see InstallationParameters
     * @param configFilePath the path to the configuration file to be used
     */
    protected PatchProProperties (String configFilePath) {
        // use the presumed location for the pw protected config file
        this(configFilePath, getCorrespondingPWFile(configFilePath));
    }

    /**
     * A protected constructor creates a new PatchProProperties
     * object using a specified configuration file.
     * @see InstallationParameters
     * @param configFilePath the path to the configuration file to be used
     * @param pwConfFilePath the path to the PW protected configuration file to be used
     */
    protected PatchProProperties (String configFilePath, String pwConfFilePath) {
        getInstParms();

        configFile = configFilePath;
        pwConfigFile = pwConfFilePath;
        log = PatchProLog.getInstance();

        // getLocale reads the config file only while props is still null, so it must run before
        // props is assigned below. The locale also selects which resource bundles the defaults
        // come from.
        locale = getLocale();
        // props is static, so building any instance discards every value loaded by an earlier one.
        props = new Properties();
        defaultProps = new Properties();
        // load default properties
        loadDefaultPatchProperties(getPropertyFiles(instParms.getClassesDirectoryPath()));
        // load override properties
        if (configFile != null) {
            try {
                // Defaults are already in props, so values read from the config file overwrite
                // them key by key. A read failure is fatal and is rethrown as the unchecked
                // PatchPropertyException.
                loadConfigFile(configFile);
            } catch (IOException e) {
                FileInputStream unpfis = null;
                FileInputStream unppis = null;
                String[] vals = {configFile};
                throw new PatchPropertyException("patchproperties.io.error", vals,
                    "IO Error: Failed to read file " + configFile);
            }
        }
        if (pwConfigFile != null) {
            try {
                // Unlike the main file, a missing or unreadable secret file is ignored, so secret
                // properties keep their defaults.
                loadConfigFile(pwConfigFile);
            } catch (IOException ignore) {
            }
        }
	// *** Read patch inst types into a clisp mask ***
	setPatchProperties(true, getProperty("patchpro.install.types", ""));
	// *** Read patch patchtypes into a clisp mask ***
	setPatchProperties(false, getProperty("patchpro.patch.install.patchtype", ""));

        /* set the locale */
        localeString = getProperty("patchpro.locale");
        // With no patchpro.locale setting, the JVM default locale is used, and "C" if that renders
        // as an empty string.
        if (localeString == null || localeString.length() == 0) {
            localeString = Locale.getDefault().toString();
            if ((localeString == null) || (localeString.length() == 0))
                localeString = "C";
        }
    }

    /**
     * This method returns the PatchProProperties singleton that is associated with the specified
     * path before trying to define or use multiple instances of this class.
     * The first invocation of this method defines the singleton.  Subsequent invocations
     * ignore the parameters and return the singleton.
     *
     * @param configFilePath the path to the config.properties file to be used
     * @return the singleton.
     */
    public static PatchProProperties getInstance(String configFilePath) {
	// Only the first call's path is used. freeInstance clears the singleton but not the static
	// props table.
	if (ppprops == null) {
	    ppprops = new PatchProProperties(configFilePath);
	}
	return ppprops;
    }

    /**
     * This method returns the PatchProProperties singleton before trying to define or use
     * multiple instances of this class.  The first invocation of this
     * method defines the singleton.  Subsequent invocations
     * ignore the parameters and return the singleton.
     *
     * @return the singleton.
     */
    public static PatchProProperties getInstance() {
	if (ppprops == null) {
	    ppprops = new PatchProProperties();
	}
	return ppprops;
    }

    /**
     * This method causes the PatchProProperties singleton to be undefined.  Subsequent
     * invocation of getInstance() will define it to the current
     * properties, which supersede any initial values used to define
     * the singleton.
     */

    public static void freeInstance() {
	ppprops = null;
    }

    /**
     * Updates the given property's current value.
     * @param key The property to be updated
     * @param value The property's new value
     * @throws PatchPropertyException if the property does not exist, or if
     * an IO exception occurs
     */
    public void update (String key, String value) throws PatchPropertyException {
        // Only properties with a .default entry can be written. The text from the first '@' or '/'
        // onward is dropped before the check.
        if (defaultProps.getProperty(baseKey(key) + DEFAULT) == null) {
            String key_vals[] = { key };
            throw new PatchPropertyNotFoundException("patchproperties.no.property", key_vals,
                "The " + key + " property does not exist.");
        }

        String isSecret = defaultProps.getProperty(baseKey(key) + SECRET);
        File file = null;
        String comment;
        // Keys whose .secret attribute is exactly "true" go to the secret file with its header;
        // all others go to the main config file.
        if (isSecret != null && isSecret.equals("true")) {
            file = new File (pwConfigFile);
            comment = SECRET_FILE_HEADER;
        } else {
            file = new File (configFile);
            comment = PROPERTY_FILE_HEADER;
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        // check to see if the lock file exists before
        // writing properties file.

        createCFGLock(file);


        // The lock is taken before this try, so a failure to acquire it never reaches the finally
        // that deletes the lock file.
        try {
            fis = new FileInputStream(file);
            // The file is reread and only this key is changed, so defaults and other in-memory
            // values are not written back. store then rewrites the whole file, dropping
            // hand-written comments and possibly reordering entries.
            Properties results = new Properties();
            results.load(fis);
            results.setProperty(key, value);
            props.setProperty(key, value);
            // The output stream is opened only after load has finished, because opening it
            // truncates the file.
            fos = new FileOutputStream(file);
            results.store(fos, comment);

        } catch (IOException e) {
            String key_vals[] = { file.toString() };
            throw new PatchPropertyException("patchproperties.io.error", key_vals,
                "IO Error: Failed to access file " + file);
        }
        finally {
            removeCFGLock(file);
            try {
                if (fis != null) {
                   fis.close();
                }
                if (fos != null) {
                   fos.close();
                }
           } catch(IOException ignore) {
           }
        }
    }

    /**
     * Cuts at the first '@', then at the first '/': "a.b@h/c" becomes "a.b".
     */
    private String baseKey(String key) {
        int atSign = key.indexOf("@");
        if (atSign >= 0) { key = key.substring(0, atSign); }
        int slash = key.indexOf("/");
        if (slash >= 0) { key = key.substring(0, slash); }
        return key;
    }

    /**
     * Sets the given property to the given name in this PatchProProperty object.
     * It will not be stored in a file.  This method is similar to
     * Properties.setProperty, except that it returns an object rather
     * than a string as its value.
     *
     * @param key the name of the property to set.
     * @param value the new value for the property.
     * @return the previous value of the specified property in this property list, or
     *         null if it did not have one.
     * @see java.util.Properties#setProperty(String, String)
     */
    public Object setProperty(String key, String value) {
        // Only the shared in-memory table changes; update is what writes a value to disk.
        return props.setProperty(key, value);
    }

    /**
     * Sets the given property as specific to the given class
     * @param key The property to be updated
     * @param className The class for which the property is being set
     * @param value The property's new value
     */
    public Object setClassSpecificProperty (String key, String className, String value) {
        return setProperty (className + "/" + key, value);
    }

    /**
     * Sets the given property as specific to the given host
     * @param key The property to be updated
     * @param hostName The host for which the property is being set
     * @param value The property's new value
     */
    public Object setHostSpecificProperty (String key, String hostName, String value) {
        return setProperty (hostName + "@" + key, value);
    }
    /**
     * This method removes the current value of the given property,
     * and updates the Config.properties file accordingly.
     * @param key The property to be updated
     */
    public void unUpdateProperty(String key) throws PatchPropertyException {

        if (defaultProps.getProperty(baseKey(key) + DEFAULT) == null) {
            String key_vals[] = { key };
            throw new PatchPropertyNotFoundException("patchproperties.no.property", key_vals,
                "The " + key + " property does not exist.");
        }
        if (props.getProperty(key) == null) {
            // if the property was never overridden
            // then don't write the file
            return;
        }

        String isSecret = defaultProps.getProperty(baseKey(key) + SECRET);
        File file = null;
        String comment;
        if (isSecret != null && isSecret.equals("true")) {
            file = new File (pwConfigFile);
            comment = SECRET_FILE_HEADER;
        } else {
            file = new File (configFile);
            comment = PROPERTY_FILE_HEADER;
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        createCFGLock(file);
        try {
            fis = new FileInputStream(file);
            Properties results = new Properties();
            results.load(fis);
            // After removal, getProperty falls back to staticProps or the key's .default value.
            results.remove(key);
            props.remove(key);
            fos = new FileOutputStream(file);
            results.store(fos, comment);
        } catch (IOException e) {
            String key_vals[] = { file.toString() };
            throw new PatchPropertyException("patchproperties.io.error", key_vals,
                "IO Error: Failed to access file " + file);
        }
        finally {
            removeCFGLock(file);
            try {
                if (fis != null) {
                   fis.close();
                }
                if (fos != null) {
                   fos.close();
                }
           } catch(IOException ignore) {
           }
        }

    }

    /**
     * Gets the various attributes of the given property by looking it up
     * in the defaults property object.
     * @param name The property's name for the lookup
     * @throws PatchPropertyException if the property does not exist
     */
    public PropertyInfo getPropertyInfo (String name) throws PatchPropertyNotFoundException {
        PropertyInfo currentPropertyInfo = new PropertyInfo ();

        // Only .default is required. A missing .public or .secret reads as false, and a missing
        // description reads as the name itself.
        String propValue = defaultProps.getProperty (name + DEFAULT);
        if (propValue == null) {
            String key_vals[] = { name };
            throw new PatchPropertyNotFoundException("patchproperties.no.property", key_vals,
                "The " + name + " property does not exist.");
        }
        currentPropertyInfo.setDefaultValue(propValue);

        propValue = defaultProps.getProperty (name + PUBLIC);
        if (propValue == null)
            propValue = FALSE;
        // new Boolean(String) is true only for "true" in any letter case.
        currentPropertyInfo.setPublicFlag (new Boolean (propValue));

        propValue = defaultProps.getProperty (name + DESCRIPTION);
        if (propValue == null)
            propValue = name + "";
        currentPropertyInfo.setDescription(propValue);

        propValue = defaultProps.getProperty(name + SECRET);
        if (propValue == null)
            propValue = FALSE;
        currentPropertyInfo.setSecretFlag(new Boolean(propValue));

        // Taken from props alone, without staticProps or the .default entry; null when props has
        // no such key.
        currentPropertyInfo.setCurrentValue(props.getProperty (name));

        currentPropertyInfo.setPropertyName (name);

        return currentPropertyInfo;
    }

    /**
     * Gets the various attributes of a given set of properties by looking
     * them up in the defaults property object.
     * @param names The array of property names for which information is requested
     * @throws PatchPropertyException if the any property does not exist
     */
    public  PropertyInfo [] getPropertyInfos (String [] names) throws PatchPropertyException {
        // One unknown name throws, and no partial result is returned.
        ArrayList results = new ArrayList();
        for (int i = 0 ; i < names.length; i++) {
            results.add(getPropertyInfo (names [i]));
        }
        PropertyInfo [] result = new PropertyInfo [results.size()];
        return (PropertyInfo [])results.toArray(result);
    }

    public synchronized PropertyInfo [] getAllPropertyInfos () throws PatchPropertyException {
        ArrayList names = new ArrayList();
        for (Enumeration e = defaultProps.propertyNames() ; e.hasMoreElements() ;) {
            String key = (String) e.nextElement();
            // Strips the trailing ".default": "patchpro.x.default" gives "patchpro.x".
            if (key.endsWith(DEFAULT))
                names.add(key.substring(0,key.lastIndexOf(DOT)));
        }
        return getPropertyInfos ((String[])names.toArray(new String [names.size()]));
    }

    /**
     * Gets the current value, if present, of the property value by looking
     * up in the properties file object.
     * @param key the lool up property name
     * @return String the value of the look up property name
     */
    public String getProperty (String key) {
        // Lookup order is static properties, then the loaded table, then the key's .default entry.
        if (staticProps != null) {
            String sval = staticProps.getProperty(key);
            if (sval != null)
                return sval;
        }

        String result = props.getProperty (key);
        if (result != null)
            return result;
        else
            return defaultProps.getProperty (key + DEFAULT);
    }

    /**
     * Gets the current value of the property value by looking
     * up in the properties file object.
     * If the property is not found then returns the default value
     * @param key the lookup property name
     * @param def the default value
     * @return String the value of the lockup property name
     */
    public String getProperty(String key, String def) {
        // def applies only when all three sources miss.
        String result = getProperty(key);
        if (result != null) {
            return result;
        } else {
            return def;
        }
    }


    /**
     * Gets the locale extracted from the properties file object.
     * @return a Locale object containing the locale
     */
    public Locale getLocale () {
        // The file is read only before the first constructor has assigned the static props table.
        // Afterwards the JVM default locale is returned.
        if (props == null) {
            Properties tempProps = new Properties();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(instParms.getUserConfigFilePath());
                tempProps.load(fis);
                String locString = tempProps.getProperty("patchpro.locale");
                if ((locString == null) || (locString.equals(""))) {
                    return Locale.getDefault();
                }
                // Underscores come back as tokens so empty fields can be counted. "en_US" gives
                // ("en", "US", "") and "en__POSIX" gives ("en", "", "POSIX").
                StringTokenizer localeTokens = new StringTokenizer(locString, "_", true);
                String cur = "", prev = "";
                String[] locStrToks = {"", "", ""};
                int tokIndex = 0;
                while (localeTokens.hasMoreTokens()) {
                    // Once language and country are filled, the remaining text, underscores
                    // included, becomes the variant: "en_US_a_b" gives variant "a_b".
                    if ((tokIndex == 2) && (localeTokens.countTokens() > 0)) {
                        // add rest of string to last token
                        cur = localeTokens.nextToken();
                        if (localeTokens.countTokens() > 0) { 
                            // first skip delims
                            cur = localeTokens.nextToken("\t\n\r\f"); 
                        }
                    }
                    else {
                        cur = localeTokens.nextToken();
                    }
                    if (cur.equals("_")) {
                        // if there is an empty token before the "_", 
                        // empty the token (just to make sure)
                        // and bump up the tokindex
                        if (prev.equals("") ||
                            prev.equals("_")) {
                        // A leading "_" or a second "_" in a row leaves that field empty and moves
                        // to the next.
                        locStrToks[tokIndex++] = "";
                        }
                    }
                    else {
                        // a "real" token
                        locStrToks[tokIndex++] = cur;
                    }
                    prev = cur;
                }

                return new Locale(locStrToks[0], locStrToks[1],
                                  locStrToks[2]);
            } catch (IOException ignore) {
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception ignore) {
                }
            }
            // An unreadable config file falls back to the JVM default locale.
            return Locale.getDefault();
        } else {
            return Locale.getDefault();
        }
    }

    /**
     * Gets a copy of the PatchProProperties object tailored for
     * the indicated host
     *
     * @param host the host to be used for host-specific variables.
     * @return PatchProProperties object tailored for a particular host
     */
    public PatchProProperties getHostSpecificProperties (ReadOnlyHost host) {
        // The host object receives the shared static table itself, not a copy.
        return new HostSpecificProperties (localeString, host, props);
    }

    public boolean installIsAllowed (boolean clspInst) {
	// *** Isn't Easy as looks first  
	// *** Do a check on interactive fields in patchTypes field as installType
	// *** check should be based on full interactive, or no interactive

	boolean inst_allowed = false;
	// true checks slot 0 (patchpro.install.types) and also accepts interactive; false checks slot
	// 1 and does not. nonstandard, discontinued, pointpatch and obsolete never allow installation
	// on their own.
	if (clspInst) {
	    // *** Use only fields marked in patchpro.install.types
            if ( mayStandard(clspInst)  	||
		 maySingleuser(clspInst)   	||
		 mayReconfigafter(clspInst) 	||
		 mayRebootafter(clspInst)   	||
		 mayReconfigimmediate(clspInst) ||
		 mayRebootimmediate(clspInst)   ||
		 mayInteractive(clspInst) ) {
	 	    inst_allowed = true;
	    }
	} else {
	    // *** An interactive patch will do for now...
	    if (  mayStandard(clspInst) 	  ||
		  maySingleuser(clspInst)     ||
		  mayReconfigafter(clspInst)  ||
		  mayRebootafter(clspInst)    ||
                  mayReconfigimmediate(clspInst) ||
                  mayRebootimmediate(clspInst)
		) {
		   inst_allowed = true;
	    }
	}

        if (inst_allowed == false)
            log.println (this, 7, NO_INSTALL_ALLOWED);

	return inst_allowed;
    }

    /**
     * Returns true if the property patchpro.patch.install.authenticate has not been defined yet or is set to true.
     */
    public boolean installAuthenticationRequired() {
        // A missing value counts as "true". Any other text, including "TRUE", turns authentication
        // off.
        return getProperty("patchpro.patch.install.authenticate", TRUE).equals(TRUE);
    }

    /**
     * Same rule as installAuthenticationRequired, for downloads.
     */
    public boolean downloadAuthenticationRequired() {
        return getProperty("patchpro.patch.download.authenticate", TRUE).equals(TRUE);
    }

    /**
     * Returns true if the property patchpro.security.kslocation has a verifiable file.
     * Otherwise it logs the false condition and returns false.
     */
    public boolean keystoreIsPresent() {
        boolean result = true;
        String fileName=null;
        fileName = getProperty("patchpro.security.kslocation");
        // getProperty also consults staticProps and the .default entry, so null means no source
        // defines the location.
        if (fileName == null) {
            result = false;
            log.println (this, 2, KEYSTORE_LOCATION_NOT_DEFINED);
        }
        else if (!(new File(fileName)).exists()) {
            result = false;
            log.println (this, 2, KEYSTORE_DOES_NOT_EXIST);
        }
        return result;
    }

    // *** Set patch inst types based on actual patchtype values
    protected void setPatchProperties(boolean clspField, String itypes)
    {
        Vector inst_types = new Vector();
        int  field = -1;

	// true writes slot 0 and false writes slot 1.
	if (clspField)
	    field = 0;
	else
	    field = 1;

        // *** init field fields
	interactive[field] = false;
        // The flags below are cleared first, so a type dropped from the list stops counting.
        singleuser[field] = false;
        rebootafter[field] = false;
        reconfigafter[field] = false;
        rebootimmediate[field] = false;
        reconfigimmediate[field] = false;
        nonstandard[field] = false;
        discontinued[field] = false;
        pointpatch[field] = false;
        obsolete[field] = false;
        standard[field] = false;

        // An empty list leaves every cleared flag false.
        if ( itypes.length() > 0) {

	    // The list is colon-separated and case-sensitive: "standard:rebootafter" sets those two
	    // flags. Unknown names and empty fields between colons are ignored.
	    StringTokenizer tok = new StringTokenizer(itypes, ":");
	    while (tok.hasMoreTokens()) {
	      String _this_type = tok.nextToken();
	      inst_types.add(_this_type);

	      if (_this_type.equals("standard")) {
		standard[field] = true; 
	      }

	      if (_this_type.equals("singleuser")) {
		singleuser[field] = true;
	      }

	      if (_this_type.equals("reconfigafter")) {
		reconfigafter[field] = true;
	      }

	      if (_this_type.equals("rebootafter")) { 
		rebootafter[field] = true;
	      }

	      if (_this_type.equals("reconfigimmediate")) {
		reconfigimmediate[field] = true;
	      }

	      if (_this_type.equals("rebootimmediate")) { 
		rebootimmediate[field] = true;
	      }

	      if (_this_type.equals("interactive")) { 
		interactive[field] = true;
	      }

	      if (_this_type.equals("nonstandard")) { 
		nonstandard[field] = true;
	      }

	      if (_this_type.equals("discontinued")) { 
		discontinued[field] = true;
	      }

	      if (_this_type.equals("pointpatch")) {  
		pointpatch[field] = true;
	      }

	      if (_this_type.equals("obsolete")) {  
		obsolete[field] = true;
	      }

	      if (_this_type.equals("clientroot")) { 
	        clientroot[field] = true;
	      }

	      if (_this_type.equals("clientusr")) {  
	        clientusr[field] = true;
	      }

	      if (_this_type.equals("noncontract")) {  
	        noncontract[field] = true;
	      }

	    }
	}
           
   }
    // *** Misc Functions to check patch types against installation types
      public boolean mayStandard(boolean clspattr)
      {
          // true reads slot 0 and false reads slot 1; the other may* methods follow the same rule.
          if (clspattr)
	      return standard[0];
	  else
	      return standard[1];
      }
      public boolean mayRebootafter(boolean clspattr)
      {
          if (clspattr)
	      return rebootafter[0];
	  else
	      return rebootafter[1];
      }
      public boolean mayReconfigafter(boolean clspattr)
      {
          if (clspattr)
	      return reconfigafter[0];
	  else
	      return reconfigafter[1];
      }
      public boolean mayRebootimmediate(boolean clspattr)
      {
          if (clspattr)
	      return rebootimmediate[0];
	  else
	      return rebootimmediate[1];
      }
      public boolean mayReconfigimmediate(boolean clspattr)
      {
          if (clspattr)
	      return reconfigimmediate[0];
	  else
	      return reconfigimmediate[1];
      }
      public boolean mayInteractive(boolean clspattr)
      {
          if (clspattr)
	      return interactive[0];
	  else
	      return interactive[1];
      }
      public boolean maySingleuser(boolean clspattr)
      {
          if (clspattr)
	      return singleuser[0];
	  else
	      return singleuser[1];
      }
      public boolean mayNonstandard(boolean clspattr)
      {
          if (clspattr)
	      return nonstandard[0];
	  else
	      return nonstandard[1];
      }
      public boolean mayDiscontinued(boolean clspattr)
      {
          if (clspattr)
	      return discontinued[0];
	  else
	      return discontinued[1];
      }
      public boolean mayPointpatch(boolean clspattr)
      {
          if (clspattr)
	      return pointpatch[0];
	  else
	      return pointpatch[1];
      }
      public boolean mayObsolete(boolean clspattr)
      {
          if (clspattr)
	      return obsolete[0];
	  else
	      return obsolete[1];
      }

    /**
     * Reads properties from the given stream into the properties object
     * and refreshes the patch type settings.
     * @param is the stream to use for input
     * @see Properties#load
     */
    public void load(InputStream is) throws IOException {
        // New values merge into the shared static table, overriding keys already present. Both
        // type masks are rebuilt because the lists may have changed.
        props.load(is);

	// *** Read patch inst types into a clisp mask ***
	setPatchProperties(true, getProperty("patchpro.install.types", ""));
	// *** Read patch patchtypes into a clisp mask ***
	setPatchProperties(false,getProperty("patchpro.patch.install.patchtype", ""));	
    }

    /**
     * Writes the loaded properties to the log
     * for debugging purposes.
     */
    public void dump () {
        for (Enumeration e = props.propertyNames() ; e.hasMoreElements() ;) {
            String key = (String) e.nextElement();
            log.println (this, 7, key + " = " + props.getProperty(key));
        }
    }

    /**
     * @return An enumeration of the property names from the properties file
     */
    public Enumeration propertyNames() {
        return props.propertyNames();
    }

    /*
     * Returns a list of Config.properties files located recursively under
     * the specified directory
     *
     */
    private String [] getPropertyFiles(String directoryName) {
        ArrayList results = new ArrayList();
        File topLevel = new File (directoryName);
        // A path that is not a directory yields an empty array; only a directory that cannot be
        // listed throws.
        if (topLevel.isDirectory()) {
            String [] allFiles = topLevel.list();
            if (allFiles == null) {
                String[] key_vals = { directoryName };
                throw new PatchPropertyException(
                    "patchproperties.io.error", key_vals,
                    "IO Error: Unable to access the " +
                    directoryName + " file.");
            }
            if (allFiles.length == 0) return new String[0];

            for (int i = 0; i < allFiles.length; i++) {
                File currentFile = new File (directoryName, allFiles [i]);
                // Subdirectories are searched to any depth, and only files named exactly
                // Config.properties are collected.
                if (currentFile.isDirectory()) {
                    String [] result = getPropertyFiles(currentFile.getAbsolutePath());
                    if (result == null || result.length == 0) continue;
                    for (int j = 0 ; j < result.length; j++)
                        results.add(result [j]);
                    continue;
                }

                if ( allFiles [i].equals(CONFIG_FILE) )
                    results.add(currentFile.getAbsolutePath());

            }
        }
        String[] result;
        if (results.size() != 0) {
            result = new String[results.size()];
            results.toArray(result);
        } else {
            result = new String[0];
        }
        return result;
    }

    /**
     * Use an alternate config file to override the default settings
     */
    public void useAlternate (String altPath) throws IOException {
        // Relative paths are resolved against the config directory. A missing file is created
        // empty, and nothing is loaded.
        File altConfig = new File (altPath);
        if (!altConfig.isAbsolute()) {
            altConfig = new File (instParms.getConfigDirectoryPath() + "/" + altPath);
        }
        if (altConfig.exists()) {
            this.load(new FileInputStream (altConfig));
        } else {
            altConfig.createNewFile();
        }
    }

    private void loadConfigFile(String filePath) throws IOException {
        FileInputStream exceptionHandler = null;
        File ff = new File(filePath);
        // Reading under the same lock as update keeps a concurrent rewrite from being read
        // half-written.
        createCFGLock(ff);
        try {
            exceptionHandler = new FileInputStream(ff);
            props.load(exceptionHandler);
        } finally {
            removeCFGLock(ff);
            try {
               if (exceptionHandler != null) {
                  exceptionHandler.close();
               }
            } catch (IOException ignore) {
            }
        }
    }

    private void loadDefaultPatchProperties(String [] files) {
        String classesPath = instParms.getClassesDirectoryPath();
        for (int i = 0 ; i < files.length; i++) {
            // Turns an absolute path into a bundle base name by swapping '/' for '.', then
            // dropping the classes directory, one separator and the extension. With classes path
            // "/opt/p/classes", "/opt/p/classes/com/x/Config.properties" becomes "com.x.Config".
            // Paths must start with the classes path exactly, and the caller's array is rewritten
            // in place.
            files [i] = files [i].replace('/','.');
            ResourceBundle rb = ResourceBundle.getBundle
                (files [i].substring(classesPath.length() + 1 ,files [i].lastIndexOf(DOT)), locale);
            for (Enumeration e = rb.getKeys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                // Each value goes into both tables. A key found in several bundles keeps the value
                // from the last file listed.
                props.setProperty(key, rb.getString(key));
                defaultProps.setProperty(key, rb.getString(key));
            }
        }
    }

    /**
     * Sets a static local property.  This property will override all others.
     */
    protected static void setStaticProperty(String key, String value) {
        // staticProps is shared by all instances and wins over every other source in getProperty.
        if (staticProps == null) {
            staticProps = new Properties();
        }
        staticProps.setProperty(key, value);
    }


    /**
     * Returns the configFile name
     * @return Config File name
     */
    public String getConfigFile() {
        return this.configFile;
    }

    /**
     * Returns the PW Config File name
     * @return PW Config file name
     */
    public String getPWConfigFile() {
        return pwConfigFile;
    }

    private File CFGLockName(File f) {
        // The lock path depends only on the file name, so same-named files in different
        // directories share one lock under the root tmp directory.
        return new File (File.separator + "tmp" + File.separator + f.getName() + ".lock");
    }

    public boolean removeCFGLock(File f) {
        // Returns false when no lock file was there to delete.
        return CFGLockName(f).delete();
    }

    public boolean checkCFGLock(File f) {
        return CFGLockName(f).exists();
    }

    /**
     * Waits for an existing lock to disappear, then creates one. createNewFile fails rather than
     * overwrites if another process created the file first, in which case the loop waits again.
     */
    public void createCFGLock(File f) throws PatchPropertyException  {
        long waitTime = TIMEOUT;
        File ff = CFGLockName(f);
        // wait for an existing lock file to go away, then create our own
        while (true) {
            // Each pass that finds the lock sleeps STEP ms. After 10 such sleeps an exception is
            // thrown instead.
            if (ff.exists() && waitTime > 0) {
                try {
                    Thread.sleep(STEP);
                    waitTime -= STEP;
                } catch (Exception ignore) {
                }
            } else if (ff.exists() && waitTime <= 0) {
                    String[] key_vals = { ff.toString() };
                 throw new PatchPropertyException(
                     "patchproperties.lock.remove.error", key_vals,
                     "old lock file " + ff +
                     " was not removed. Please manually remove it and try it again.");
            }
            try {
                // A false return means the lock file exists again, so the loop starts over.
                if (ff.createNewFile()) {
                    break;
                }
            } catch (IOException ioe) {
                    String[] key_vals = { ff.toString() + ": " + ioe.getLocalizedMessage() };
                 throw new PatchPropertyException("patchproperties.lock.create", key_vals, "IO Error: Failed to create lock file " + ff + ": " + ioe.getLocalizedMessage());
            }
        }
    }
}
