/*
 * Checks that MessageTable.getCode passes known numeric codes through, maps a code with an a
 * suffix to its number and returns null for unknown codes, and that each listed code has an .err
 * text; a missing key would come back starting with ?.
 */
package com.sun.cns.basicreg.wizard.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MessageTableTest {

    @Test
    public void serverCodesMapToCodesWithTexts() {
        assertEquals("102", MessageTable.getCode("102"));
        // asset registration codes carry an "a" and map to numeric codes
        assertEquals("300", MessageTable.getCode("300a"));
        assertNull(MessageTable.getCode("777"));
        String[] all = {"102", "105", "106", "210", "235", "245", "300", "9999"};
        for (int i = 0; i < all.length; i++) {
            assertEquals(false, I18N.getString(all[i] + ".err").startsWith("?"));
        }
    }
}
