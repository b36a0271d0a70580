/*
 * Checks Validation.validateValue through a CmdLineFieldWidget that check sets up with a pattern,
 * a required flag and a pattern error. A null result means the value is valid; otherwise the
 * result is the error text. The named patterns Zemail, Ztou and ZpatchURL each get their own
 * message from I18N. An ordinary regular expression gets the generic format message followed by
 * the widget's pattern error.
 */
package com.sun.cns.basicreg.wizard.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.cns.basicreg.wizard.cli.CmdLineFieldWidget;

import org.junit.Test;

public class ValidationTest {

    private static String check(String value, String pattern, boolean required) {
        CmdLineFieldWidget widget = new CmdLineFieldWidget("label");
        widget.setId("email");
        widget.setValidPattern(pattern);
        widget.setRequired(required);
        widget.setPatternError("Digits only.");
        return Validation.validateValue(value, widget);
    }

    @Test
    public void emailAddresses() {
        assertNull(check("alice@example.com", "Zemail", true));
        String error = I18N.getString("bad.email.err");
        assertEquals(error, check("alice@example", "Zemail", true));
        // An address whose local part is 80 x characters is rejected with the same message as the
        // address before it.
        StringBuffer longName = new StringBuffer();
        while (longName.length() < 80) longName.append("x");
        assertEquals(error, check(longName + "@example.com", "Zemail", true));
    }

    @Test
    public void requiredOptionalTermsAndUrls() {
        // Whitespace alone counts as empty for a required field, while an empty optional field
        // passes.
        assertEquals(I18N.getString("is.required.err"), check("  ", "Zemail", true));
        assertNull(check("", "Zemail", false));
        // TRUE in capitals is accepted for the terms pattern, and false gets the terms error.
        assertNull(check("TRUE", "Ztou", true));
        assertEquals(I18N.getString("accept.tou.err"), check("false", "Ztou", true));
        assertNull(check("http://patches.example.com:3816/", "ZpatchURL", true));
        assertEquals(I18N.getString("patch.url.err"), check("patches.example.com", "ZpatchURL", true));
        // The generic text plus the widget's own pattern error, joined by a space.
        assertEquals("The value is not in the right format. Digits only.", check("12a", "[0-9]+", true));
    }
}
