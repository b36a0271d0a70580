/*
 * Builds the PatchServer's properties in a fixed order. First the superclass constructor loads
 * defaults from the configuration file path that InstallationParameters gives. Then getInitArgs
 * copies any servlet init parameters over those defaults and checks that the required keys now
 * have values. Several init parameters named under patchsvr are stored under patchpro keys, so
 * code that reads these properties must use the stored key. If any required key is still missing,
 * the missing names are logged and the constructor throws Error, so construction fails.
 */
package com.sun.patchpro.server;

import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.InstallationParameters;

import java.util.Vector;

import javax.servlet.ServletConfig;

/**
 * Pulls the PatchServer's servlet's initialization arguments from the
 * servlet config file. The properties file specified defines default values
 * for various parameters used by the PatchServer.  All parameters used by
 * the server are static properties of the PatchProProperties class that is
 * extended here.
 *
 */
public class PatchServerServletProperties extends PatchProProperties {


  /**
   * Creates a PatchProProperties object of all the properties used
   * by a PatchServer.  This is an implementation of PatchProProperties
   * that is specifically tailored to the needs of the PatchServer. It
   * creates an instance of a PatchProProperties object to host the
   * static properties used by PatchPro.
   */
  public PatchServerServletProperties(ServletConfig config) {
    
    // A null first argument and the installation's config file path go to the superclass. The file
    // supplies the defaults that the init parameters may override, so this must run before
    // getInitArgs.
    super((String) null, InstallationParameters.getInstance().getPWConfigFilePath());
    
    // getInitArgs returns false only after it has logged every missing required property. Error
    // rather than a checked exception is thrown, so callers need no throws clause.
    if(!getInitArgs(config)) {
      throw new Error("A required property was not defined in the PatchPro Server's zone.properties file.");
    }
  }

  /**
   * Called by the constructor
   */
  private boolean getInitArgs(ServletConfig config) {

    // Each init parameter is copied only when present. A null leaves the value loaded from the
    // properties file in place, and the required-key checks below decide whether that default is
    // enough.
    String source = config.getInitParameter("patchsvr.source.0.url");
    if(source != null) {
      setStaticProperty("patchsvr.source.0.url", source);
    }
    String cache = config.getInitParameter("patchsvr.cache.location");
    if(cache != null) {
      setStaticProperty("patchsvr.cache.location", cache);
    }

    String db_old_age = config.getInitParameter("patchsvr.database.cache.old.age");
    if(db_old_age != null) {
      setStaticProperty("patchsvr.database.cache.old.age", db_old_age);
    }

    String db_dead_age = config.getInitParameter("patchsvr.database.cache.dead.age");
    if(db_dead_age != null) {
      setStaticProperty("patchsvr.database.cache.dead.age", db_dead_age);
    }

    String detectors_old_age = config.getInitParameter("patchsvr.detectors.cache.old.age");
    if(detectors_old_age != null) {
      setStaticProperty("patchsvr.detectors.cache.old.age", detectors_old_age);
    }

    // The entitlement values are copied when present but are not among the required keys checked
    // below. Leaving them out of both sources does not fail construction.
    String entitlement_dead_age = config.getInitParameter("patchsvr.entitlement.cache.dead.age");
    if(entitlement_dead_age != null) {
      setStaticProperty("patchsvr.entitlement.cache.dead.age", entitlement_dead_age);
    }

    String entitlement_old_age = config.getInitParameter("patchsvr.entitlement.cache.old.age");
    if(entitlement_old_age != null) {
      setStaticProperty("patchsvr.entitlement.cache.old.age", entitlement_old_age);
    }

    String entitlement_ws_age = config.getInitParameter("patchsvr.entitlement.cache.ws.age");
    if(entitlement_ws_age != null) {
      setStaticProperty("patchsvr.entitlement.cache.ws.age", entitlement_ws_age);
    }

    String entitlement_ws_endpointaddress = config.getInitParameter("patchsvr.entitlement.ws.endpointaddress");
    if(entitlement_ws_endpointaddress != null) {
      setStaticProperty("patchsvr.entitlement.ws.endpointaddress", entitlement_ws_endpointaddress);
    }

    String entitlement_ws_filtername = config.getInitParameter("patchsvr.entitlement.ws.filtername");
    if(entitlement_ws_filtername != null) {
      setStaticProperty("patchsvr.entitlement.ws.filtername", entitlement_ws_filtername);
    }

    String delivery = config.getInitParameter("patchpro.isdeliveryserver");
    if(delivery != null) {
      setStaticProperty("patchpro.isdeliveryserver", delivery);
    }

    String use_cache = config.getInitParameter("patchsvr.use.cache");
    if(use_cache != null) {
      setStaticProperty("patchsvr.use.cache", use_cache);
    }

    // From here on several parameters are stored under a different key than the one they are read
    // by. For example, patchsvr.patch.download.authenticate becomes
    // patchpro.patch.download.authenticate, and the security and proxy parameters likewise move to
    // patchpro keys.
    String patch_download_authenticate = config.
                      getInitParameter("patchsvr.patch.download.authenticate");
    if(patch_download_authenticate != null) {
      setStaticProperty("patchpro.patch.download.authenticate", 
                        patch_download_authenticate);
    }

    // signing cert
    String sign_cert = config.getInitParameter("patchsvr.security.patch.signingcert");
    if (sign_cert != null) {
      setStaticProperty("patchpro.security.patch.signingcert.alias", sign_cert);
    }

    // keystore location
    String kslocation = config.getInitParameter("patchsvr.security.kslocation");
    if (kslocation != null) {
      setStaticProperty("patchpro.security.kslocation", kslocation);
    }

    // crl source location
    String crlsource = config.getInitParameter("patchsvr.security.crl.source.url");
    if (crlsource != null) {
      setStaticProperty("patchpro.security.crl.source.url", crlsource);
    }

    // Proxy host
    String host = config.getInitParameter("patchsvr.proxyserver.host");
    // Unlike the settings above, the proxy host and port are always written. A missing init
    // parameter becomes an empty string, which replaces any value from the properties file.
    if (host == null) {
      host = "";
    }
    setStaticProperty("patchpro.proxy.host",host);

    // Proxy port
    String proxport = config.getInitParameter("patchsvr.proxyserver.port");
    if (proxport == null) {
      proxport = "";
    }
    setStaticProperty("patchpro.proxy.port",proxport);

    // patchsvr.proxy.user
    String usr = config.getInitParameter("patchsvr.proxy.user");
    if (usr != null) {
      setStaticProperty("patchpro.proxy.user", usr);
    }

    // patchsvr.proxy.passwd
    String pwd = config.getInitParameter("patchsvr.proxy.passwd");
    // With no init parameter, the password keeps the file's value, or an empty string if the file
    // has none, and is written back under the same key.
    if (pwd == null) {
      pwd = getProperty("patchpro.proxy.passwd", "");
    }
    setStaticProperty("patchpro.proxy.passwd", pwd);
    
    // Marks these properties as belonging to a patch server, whatever the configuration says.
    setStaticProperty("patchpro.ispatchserver", "true");

    // Collects every required key still without a value after both sources are applied, so that
    // all missing names are reported together.
    Vector missingProperties = new Vector();

    if(getProperty("patchsvr.source.0.url") == null) {
      missingProperties.addElement("patchsvr.source.0.url");
    }

    if(getProperty("patchsvr.cache.location") == null) {
      missingProperties.addElement("patchsvr.cache.location");
    }

    if(getProperty("patchsvr.database.cache.old.age") == null) {
      missingProperties.addElement("patchsvr.database.cache.old.age");
    }

    if(getProperty("patchsvr.database.cache.dead.age") == null) {
      missingProperties.addElement("patchsvr.database.cache.dead.age");
    }

    if(getProperty("patchsvr.detectors.cache.old.age") == null) {
      missingProperties.addElement("patchsvr.detectors.cache.old.age");
    }

    // This key is never read from the servlet config, so only the properties file can supply it.
    if(getProperty("patchsvr.detectors.cache.dead.age") == null) {
      missingProperties.addElement("patchsvr.detectors.cache.dead.age");
    }

    if(getProperty("patchsvr.use.cache") == null) {
      missingProperties.addElement("patchsvr.use.cache");
    }

    if(getProperty("patchpro.patch.download.authenticate") == null) {
      missingProperties.addElement("patchpro.patch.download.authenticate");
    }

    if(getProperty("patchpro.security.patch.signingcert.alias") == null) {
      missingProperties.addElement("patchpro.security.patch.signingcert");
    }

    if(getProperty("patchpro.security.kslocation") == null) {
      missingProperties.addElement("patchpro.security.kslocation");
    }

    if(getProperty("patchpro.security.crl.source.url") == null) {
      missingProperties.addElement("patchpro.security.crl.source.url");
    }

    if(getProperty("patchpro.proxy.host") == null) {
      missingProperties.addElement("patchpro.proxy.host");
    }

    if(getProperty("patchpro.proxy.port") == null) {
      missingProperties.addElement("patchpro.proxy.port");
    }

    // For example, if both the cache location and the keystore location are unset, both names are
    // logged on separate tab-indented lines and false is returned.
    if (missingProperties.size() != 0) {
      log.println(this,3,
                  "A required property was not defined in the PatchPro Server's configuration file.");
      log.println(this,3,
                  "There should be a property defined for: ");

      for(int i=0;i<missingProperties.size();i++) {
        log.println(this,3,"\t"+(String) missingProperties.elementAt(i));
      }
      
      dump();
      return false;
    }

    return true;
  }
}
