package com.sun.patchpro.database;

import java.util.EventObject;

/**
 * A PatchDBBuilderEvent helps describe an event happening while building a db
 */

public class PatchDBBuilderEvent extends EventObject {

    /**
     * The message string becomes the event source returned by getSource.
     */
    public PatchDBBuilderEvent(String message) { super(message); }
}
