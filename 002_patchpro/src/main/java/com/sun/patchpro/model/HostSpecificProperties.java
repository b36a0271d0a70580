package com.sun.patchpro.model;

import com.sun.patchpro.host.ReadOnlyHost;

import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class HostSpecificProperties extends PatchProProperties{
  // Members -----------------------------------------------------------
  /**
   * Properties are looked up first as <code>property-key@hostAddress</code>,
   * then as <code>property-key/hostType</code>, and finally as the plain
   * <code>property-key</code>.
   */
  private ReadOnlyHost targetHost = null;
  // Constructors ------------------------------------------------------
  /**
   * A host-specific-properties file is more of a virtual createion,
   * we're going to use the same host-properties file that came with
   * the product.  At this time we're going to give you the inherited
   * properties -- and hold on to the host as we're going to do some local
   * manipulation -- in the "get" methods to deliver rationalized
   * values.
   */
   protected HostSpecificProperties(String locale, 
                                    ReadOnlyHost inputHost, 
                                    Properties inherits) {
    super(inherits);
    localeString = locale;
    targetHost   = inputHost;
    // Copy fastpath info
    String fastPathProperty = "patchpro.install.types";
    String fastPathValue = super.getProperty(fastPathProperty);
    setProperty(fastPathProperty, fastPathValue);
    String patchTypeProperty = "patchpro.patch.install.patchtype";
    String patchTypeValue = super.getProperty(patchTypeProperty);
    setProperty(patchTypeProperty, patchTypeValue);
  }
  // Public methods ----------------------------------------------------
  public String getProperty(String key) {
    // The first non-null value wins. For key k on a host with address A and type T, it tries k@A,
    // then k/T, then k, and returns null if all three are missing.
    Iterator fragments = getNameFragments(key);
    while(fragments.hasNext()) {
      String value = super.getProperty((String)fragments.next());
      if(value != null)
        return value;
    }
    return null;
  }
  // Helpers -----------------------------------------------------------
  private Iterator getNameFragments(String basicName) {
    Vector fragmentList = new Vector();
    // With no host, or a null address or type, those forms are left out, and only the plain key is
    // tried.
    if(targetHost != null) {
      String hostSpecificName = targetHost.getAddress();
      if(hostSpecificName != null) {
        fragmentList.add(basicName + "@" + hostSpecificName);
      }
      String clumpingName = targetHost.getType();
      if(clumpingName != null) {
        fragmentList.add(basicName + '/' + clumpingName);
      }
    }
    fragmentList.add(basicName);
    return fragmentList.iterator();
  }
}
