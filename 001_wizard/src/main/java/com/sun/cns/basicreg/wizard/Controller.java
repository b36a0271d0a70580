package com.sun.cns.basicreg.wizard;

import org.jdom.Document;

/**
 * The class that represents a controller.
 * 
 */

public interface Controller {

    /**
     * Run the controller.
     * 
     * @return the modified XML document
     */
    Document run();
}
