package com.sun.patchpro.host;

import java.util.Vector;

/**
 * The ClientHostEmulation class contains platform independent attributes and methods
 * for host systems that may be not associated with a controller system.
 *
 */
public class ClientHostEmulation extends Host {


    /**
     * Adds installed software and patch lists to the Host fields.
     */
    private Vector	installedSoftware;
    private Vector	installedPatches;

}
