/*
 * Maps message names to codes using the list a Collector returns, loaded once in the static
 * initializer. getCode scans linearly and returns the first matching message's code, or null when
 * no name matches.
 */
package com.sun.cns.basicreg.wizard.util;

import com.sun.cns.basicreg.wizard.Collector;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * a static class providing lookup of message codes
 * by message name
 *
 */

public class MessageTable {

    private static ArrayList messageTable;

   static {
        Collector collector = new Collector();
        messageTable = (ArrayList)collector.getMessages();
   }

    public static String  getCode (String name) {
	String result = null;
	for (Iterator i = messageTable.iterator(); i.hasNext();) {
	    Message message = (Message)i.next();
	    if (message.getName().equals(name)) {
		return message.getCode();
	    }
	}
	return result;
    }
}
