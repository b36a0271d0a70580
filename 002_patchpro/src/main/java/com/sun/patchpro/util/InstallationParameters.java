/*
 * Supplies the file system locations the program uses: a process-wide singleton whose classes and
 * configuration directories can be overridden by system properties, with fixed defaults otherwise.
 * The library and bin directories are always the fixed constants. The configuration file paths are
 * built from whichever configuration directory is in effect. getInstallParmSystemProps turns any
 * overrides that are set back into -D options so they can be passed to another Java command line.
 */
package com.sun.patchpro.util;

import java.io.File;

/**
 * Globals used across PatchPro
 */
 
public class InstallationParameters {

  /**
   * Default paths and file names
   */
  private static final String BASE_CLASSES_PATH = "/usr/lib/patch";
  private static final String BASE_LIB_PATH = "/usr/lib/patch";
  private static final String BASE_CONFIGDIR_PATH = "/etc/patch";
  private static final String BASE_BINDIR_PATH = "/usr/sbin";
  private static final String USERCONFIG_NAME = "patch.conf";
  private static final String PASSWORDCONFIG_NAME = "secret.conf";
  
  /**
   * Neither field is read or written by any method here.
   */
  private String pproBaseDir = null;
  private String ppcfgBaseDir = null;

  private static final String PROP_CLASSES_DIRECTORY_PATH = "installparm.classes.dir";
  private static final String PROP_CONFIGDIR_PATH = "installparm.config.dir";

  private static InstallationParameters instParms = null;
  
  /**
   * Synchronized so that concurrent first calls create only one instance.
   */
  public static synchronized InstallationParameters getInstance() {
    if(instParms == null) {
      instParms = new InstallationParameters();
    }
    return instParms;
  }

  public String getClassesDirectoryPath() {
    String baseDir = null;
    try {
      // A failed property lookup is treated like an unset property, so the default path is used.
      baseDir = System.getProperty(PROP_CLASSES_DIRECTORY_PATH);
    } catch (Exception e) {
      // ignore
    }

    if(baseDir == null) {
      baseDir = BASE_CLASSES_PATH;
    }
    return baseDir;
  }



  public String getLibraryDirectoryPath() {
	return BASE_LIB_PATH ;
  }



  public String getBinDirectoryPath() {
    
    return BASE_BINDIR_PATH ;
  }

  // /etc/patch/patch.conf
  public String getUserConfigFilePath() {
    // With no override this is the default configuration directory, File.separator, then the file
    // name.
    return getConfigDirectoryPath() + File.separator + USERCONFIG_NAME;
  }

  // /etc/patch/secret.conf
  public String getPWConfigFilePath() {
    // Built the same way as getUserConfigFilePath, with a different file name.
    return getConfigDirectoryPath() + File.separator + PASSWORDCONFIG_NAME;
  }

  public String getConfigDirectoryPath() {
    String configDir = null;
    try {
      configDir = System.getProperty(PROP_CONFIGDIR_PATH);
    } catch (Exception e) {
      // ignore
    }
    if(configDir == null) {
      configDir = BASE_CONFIGDIR_PATH;
    }
    return configDir;
  }

  /**
   * Each property that is set adds " -D<name>=<value> "; with neither set the result is the empty
   * string.
   */
  public static String getInstallParmSystemProps() {
        String theProps = "";
        String val = null;

      try {
        val = System.getProperty(PROP_CONFIGDIR_PATH);
      } catch (Exception e) {
        // ignore
      }
      if(val != null) {
        theProps+=" -D"+PROP_CONFIGDIR_PATH+"="+val+" ";
      }

      try {
        val = System.getProperty(PROP_CLASSES_DIRECTORY_PATH);
      } catch (Exception e) {
        val = null;
      }
      if(val != null) {
        theProps+=" -D"+PROP_CLASSES_DIRECTORY_PATH+"="+val+" ";
      }

      return theProps;
  }

  /**
   * Private, so getInstance is the only way to get an instance.
   */
  private InstallationParameters() {}
}
