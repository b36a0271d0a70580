/*
 * Checks I18N lookups against the bundled resources: plain and formatted strings, country names,
 * XML text and icons. It also checks the fallbacks for missing keys: string lookups return
 * ?unknown, XML and asset lookups return an empty string, and language lookups return the default
 * passed in. The second test requires a non-empty asset text for every label in
 * CommonUtil.COMPLETE_LBLS.
 */
package com.sun.cns.basicreg.wizard.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.cns.basicreg.common.CommonUtil;

import org.junit.Test;

public class I18NTest {

    @Test
    public void lookupsFindTheirBundlesAndFallBackWhenAKeyIsMissing() {
        assertEquals("n", I18N.getString("n.char"));
        assertEquals("The value of \"Name\" is not valid.",
            I18N.getFormattedString("cli.isinvalid.msg", new Object[] {"Name"}));
        assertEquals("New Zealand", I18N.getCountryValueString("New.Zealand", null));
        assertTrue(I18N.getXMLValueString("_i18n.common.license.legal.text.file.name")
            .startsWith("Terms of use\n"));
        assertNotNull(I18N.getIcon("update.branding.gif"));

        assertEquals("?unknown", I18N.getString("no.such.key"));
        assertEquals("?unknown", I18N.getFormattedString("no.such.key", new Object[] {"x"}));
        assertEquals("", I18N.getXMLValueString("_i18n.no.such.key"));
        assertEquals("", I18N.getAssetValueString("no.such.key"));
        assertEquals("dflt", I18N.getLanguageValueString("No.Such.Language", "dflt"));
    }

    @Test
    public void everyAssetLabelHasAText() {
        String[] labels = CommonUtil.COMPLETE_LBLS;
        for (int i = 0; i < labels.length; i++) {
            // The label is the failure message, so a failing run names the label that has no text.
            assertTrue(labels[i], I18N.getAssetValueString(labels[i]).length() > 0);
        }
    }
}
