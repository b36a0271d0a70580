/*
 * Holds the label token lists of the complete and limited asset pages, and two helpers. One turns
 * a throwable's stack trace into text for logging; the other stamps the current time.
 */
package com.sun.cns.basicreg.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers shared by the registration wizard and its adapters.
 */
public class CommonUtil {

    /**
     * The label tokens that wizards/asset.xsl writes into the complete asset HTML. Each one is
     * also a key of the i18n/assetStrings bundle, which gives the text shown in its place.
     */
    public static final String[] COMPLETE_LBLS = {
        "asset.hostname.lbl",
        "asset.osname.lbl",
        "asset.osversion.lbl",
        "asset.architecture.lbl",
        "asset.processors.lbl"
    };

    /**
     * The label tokens that wizards/limitedasset.xsl writes into the limited asset HTML.
     */
    public static final String[] LIMITED_LBLS = {
        "asset.hostname.lbl",
        "asset.osname.lbl"
    };

    private CommonUtil() {
    }

    /**
     * Returns the stack trace of t as printed by printStackTrace.
     */
    public static String getStackTrace(Throwable t) {
        // printStackTrace writes into the StringWriter, so the text includes every frame and the
        // cause chain, as used in AssetAdapter's log line.
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Returns the current date and time as yyyyMMddHHmmss, safe to use in a file name.
     */
    public static String getDateTimeStamp() {
        // A new formatter is made on each call, using the default time zone. The stamp is fourteen
        // digits, year first, with zero-padded fields, so stamps sort in time order as text.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
