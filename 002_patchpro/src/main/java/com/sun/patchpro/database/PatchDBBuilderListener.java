package com.sun.patchpro.database;

/**
 * PatchDBBuilderListener listens for done and status events from a PatchDBBuilder.
 */

public interface PatchDBBuilderListener {

    /**
     * buildStatus is the method called when a PatchDBBuilder generates a
     * status event.
     * @param event an PatchDBBuilderEvent describing the state of the event.
     */
    public void buildStatus(PatchDBBuilderEvent event);

    /**
     * buildDone is the method called when a PatchDBBuilder successfully finishes
     * building a database.
     * @param event an PatchDBBuilderEvent describing final status of the event.
     */
    public void buildDone(PatchDBBuilderEvent event);

}
