/*
 * Opens a URL in a browser through the JDIC Desktop class, which is found by reflection so that
 * library is needed only at run time. The class is resolved once when JDICProxy loads. launchURL
 * returns false when the class is absent or the static browse(URL) call fails, and true otherwise.
 */
package com.sun.cns.basicreg.wizard.util;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.logging.Logger;

public final class JDICProxy {

    
    private static final Logger LOG = Logger.getLogger(JDICProxy.class.getName());
    
    private static final Class desktopClass = getDesktopClass();
    
    public static boolean launchURL(URL url) {
	
	if (desktopClass == null)
	{
		LOG.info("No JDIC Desktop class for launching URL");
		return false;
	}
	
	try {
		Method method = desktopClass.getMethod("browse", new Class[] {URL.class});
		method.invoke(null, new Object[] {url});
		return true;
	}catch (Exception ex) {
		LOG.severe("The JDIC failed to launch browser for: " + url.toString());
		return false;
	}
    }
    
    
    private static Class getDesktopClass()
    {
	try {
            return Class.forName("org.jdesktop.jdic.desktop.Desktop");
        }catch (Exception ex) 
	{
            return null;
        }
    }
    
    private JDICProxy() {
    }
}
