/*
 * Serves localized strings, icons and asset-info HTML from five resource bundles under i18n/. The
 * static initializer loads the bundles for the default locale, and setLocaleResources can reload
 * them for another. Every string lookup goes through getBundleValue, which returns null when a key
 * or bundle is missing; each public getter then logs and picks its own fallback: "?unknown", the
 * empty string or a caller-supplied default. Asset-info HTML is built by replacing label keys with
 * localized text and is cached separately for the limited and complete variants.
 */
package com.sun.cns.basicreg.wizard.util;

import com.sun.cns.basicreg.common.CommonUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class I18N {

    private static final String BASE_DIR = "i18n/";
    private static final String BASE_NAME = BASE_DIR + "wizardStrings";
    private static final String XML_BASE_NAME = BASE_DIR + "xmlValueStrings";
    private static final String ASSET_BASE_NAME = BASE_DIR + "assetStrings";
    private static final String COUNTRY_BASE_NAME = BASE_DIR + "countryStrings";
    private static final String LANGUAGE_BASE_NAME = BASE_DIR + "languageStrings";

    /**
     * Fallback for getString(key) and getFormattedString when a key is missing.
     */
    private static final String UNKNOWN_DEFAULT = "?unknown";
    private static final String EMPTY_DEFAULT = "";

    /**
     * Stays null if loading failed; getBundleValue then catches the resulting exception and
     * returns null.
     */
    private static ResourceBundle resourceBundle;
    private static ResourceBundle xmlResourceBundle;
    private static ResourceBundle assetResourceBundle;
    private static ResourceBundle countryResourceBundle;
    private static ResourceBundle languageResourceBundle;

    private static Logger LOG = Logger.getLogger(I18N.class.getName());
    
    /**
     * Once filled, these caches are returned regardless of the htmlText passed later or any locale
     * change made afterwards.
     */
    private static String i18nCompleteAssetInfoHtml = null;
    private static String i18nLimitedAssetInfoHtml = null;
    
    
    static {
 	Locale locale = Locale.getDefault();
	setLocaleResources(locale);
    }
    
    /**
     * Bundles are assigned one after another; if one fails, those before it already hold the new
     * locale and those after keep their previous values, which are null on the first load.
     */
    public  static void setLocaleResources(Locale locale){
    			    try {
        		    resourceBundle = ResourceBundle.getBundle(BASE_NAME, locale);
        		    xmlResourceBundle = ResourceBundle.getBundle(XML_BASE_NAME, locale);
    		 	    assetResourceBundle = ResourceBundle.getBundle(ASSET_BASE_NAME, locale);
    		 	    countryResourceBundle = ResourceBundle.getBundle(COUNTRY_BASE_NAME, locale);
			    languageResourceBundle = ResourceBundle.getBundle(LANGUAGE_BASE_NAME, locale);
			    } catch (Exception ex) {
		        LOG.severe("ERROR - unable to get resource bundle");
		        }
    }
	

    public static String getString(String key) {
	return getString(key, UNKNOWN_DEFAULT);
    }


    /**
     * aDefault may be null, which lets callers such as getIcon tell a missing key apart from a
     * found value.
     */
    public static String getString(String key, String aDefault) {

	String i18nString = getBundleValue(resourceBundle, key);

	if (i18nString == null) {
            LOG.severe("ERROR - missing I18N key: " + key);
	    return aDefault;
	} else {
	    return i18nString;
	}
    }
    

    public static String getFormattedString(String key, Object [] arguments) {

	String i18nString = getBundleValue(resourceBundle, key);

        if (i18nString == null) {
            LOG.severe("ERROR - missing I18N key: " + key);
	    return UNKNOWN_DEFAULT;
        } else {
            // Placeholders are filled positionally: a value "Step {0} of {1}" with arguments {2,
            // 5} yields "Step 2 of 5".
            return MessageFormat.format(i18nString, arguments);
	}
    }
    
    
    public static Icon getIcon(String iconFileNameKey) {

	// A null default makes a missing key detectable here instead of yielding "?unknown".
	String i18nFileName = getString(iconFileNameKey, null);
	if (i18nFileName == null) {
	    LOG.severe("ERROR - missing I18N file name key: " + iconFileNameKey);
	    return null;
	}

	// The description comes from a sibling key: key "x.icon" reads "x.icon.txt", or an empty
	// string if it is absent.
	String i18nDescription =
	    getString(iconFileNameKey + ".txt", EMPTY_DEFAULT);
	
	return getIcon(i18nFileName, i18nDescription);
    }

    

    public static Icon getIcon(String i18nFileName, String i18nDescription) {
	// Class.getResource resolves a name without a leading slash relative to this class's package.
	URL i18nImageURL =
	    I18N.class.getResource(i18nFileName);
            
        if (i18nImageURL == null) {
            LOG.severe("ERROR - missing I18N gif file: " + i18nFileName);
	    return null;
        } else {
	    return new ImageIcon(i18nImageURL,
				 i18nDescription);
	}

    }


    public static String getXMLValueString(String key) {

	String i18nXMLValueString = null;

	// For these two keys, the bundle value is a resource file name, and the file's UTF-8 content
	// is returned instead of the value. Any read failure yields an empty string.
	if (key.equals("_i18n.common.license.legal.text.file.name")
	    || key.equals("_i18n.common.privacy.text.file.name")) {

	    String i18nFileName = getBundleValue(xmlResourceBundle, key);
	    try {
                return Util.readEncodedResourceFile(i18nFileName, "UTF-8");
	    } catch (FileNotFoundException ex) {
	      	LOG.severe("TOU file not found: " + i18nFileName);
		return EMPTY_DEFAULT;
	    } catch (IOException ex) {
	    	LOG.severe("error reading TOU file: " +
	            i18nFileName);
		return EMPTY_DEFAULT;
	    } catch (Exception ex) {
	    	LOG.severe("unknown error accessing/reading TOU file: " +
	            i18nFileName);
		return EMPTY_DEFAULT;
	    }
	} else {

	    i18nXMLValueString = getBundleValue(xmlResourceBundle, key);
  	    if (i18nXMLValueString == null) {
                LOG.severe("ERROR - missing I18N xml value key: " + key);
	        return EMPTY_DEFAULT;
	    } else {
		return i18nXMLValueString;
	    }
	}
    }



    public static String getAssetValueString(String key) {

	String i18nAssetValueString = getBundleValue(assetResourceBundle, key);

  	if (i18nAssetValueString == null) {
            LOG.severe("ERROR - missing I18N asset value key: " + key);
	    return EMPTY_DEFAULT;
	} else {
	    return i18nAssetValueString;
	}
    }


    /**
     * The caller chooses the fallback, so a missing country key can fall back to, for example, the
     * raw code.
     */
    public static String getCountryValueString(String key, String defaultValue) {

	String i18nCountryValueString = getBundleValue(countryResourceBundle, key);

  	if (i18nCountryValueString == null) {
            LOG.severe(" - missing I18N country value key: " + key);
	    return defaultValue;
	} else {
	    return i18nCountryValueString;
	}
    }
    
     public static String getLanguageValueString(String key, String defaultValue) {

	String i18nLanguageValueString = getBundleValue(languageResourceBundle, key);

  	if (i18nLanguageValueString == null) {
            LOG.severe("ERROR - missing I18N language value key: " + key);
	    return defaultValue;
	} else {
	    return i18nLanguageValueString;
	}
    }
    
    
    public static String getI18NAssetInfoHTML(String htmlText, 
					      boolean isLimited) {

	LOG.info("is limited ? " + isLimited);
        // Each variant has its own cache slot, so a limited request never returns complete HTML
        // and vice versa.
        if (isLimited && (i18nLimitedAssetInfoHtml != null)) {
            LOG.info("Returning cached limited asset info i18n html");
            return i18nLimitedAssetInfoHtml;
        }
        if (!isLimited && (i18nCompleteAssetInfoHtml != null)) {
            LOG.info("Returning cached complete asset info i18n html");
            return i18nCompleteAssetInfoHtml;
        }

        LOG.finest("HTML TEXT: " + htmlText);
	String i18nString = new String(htmlText);

	String [] assetLabels =
	    (isLimited
	     ? CommonUtil.LIMITED_LBLS
	     : CommonUtil.COMPLETE_LBLS);
	for (int i = 0; i < assetLabels.length; i++) {
            LOG.finest(" **** TO REPLACE: " + assetLabels[i]);
	    // Escapes dots so each label matches literally: label "a.b" becomes regex "a\.b", which
	    // does not match "aXb".
	    String assetLblRegExpr = assetLabels[i].replaceAll("\\.", "\\\\.");
            LOG.finest(" **** REG EXPR: " + assetLblRegExpr);
	    // A label with no localized value maps to an empty string, so replaceAll removes it from
	    // the HTML.
	    String i18nAssetLbl = getAssetValueString(assetLabels[i]);
            LOG.finest(" **** I18N VALUE: " + i18nAssetLbl);
	    i18nString = i18nString.replaceAll(assetLblRegExpr, i18nAssetLbl);
	}


        // Stores the result for this variant only; later calls with the same isLimited return it
        // without substituting again.
        if (isLimited) {
                i18nLimitedAssetInfoHtml = i18nString;
        } else {
                i18nCompleteAssetInfoHtml = i18nString;
        }

    LOG.finest("I18N HTML: " + i18nString);

	return i18nString;
    }
    
    
 // helper method looking up a bundle value, null if it is missing
    private static String getBundleValue(ResourceBundle resourceBundle,
                                         String key) {

        // Any exception is caught, including a missing key or a null bundle, and reported as null.
        try {
            String value = resourceBundle.getString(key);
            return value;
        } catch (Exception ex) {
            LOG.severe("ERROR - missing value for key " + key);
            return null;
        }
    }


}
