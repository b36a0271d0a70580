package com.sun.patchpro.host;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Class RealizationEnumerator is a wrapper class that masks incoming RealizationStatus objects
 * as Realization objects for the Host class public API.
 *
 */

public class RealizationEnumerator implements Enumeration {
    /**
     * Every element must be a RealizationStatus, or nextElement throws ClassCastException. The
     * installed flag is dropped.
     */
    Enumeration statusObjects;

    public boolean hasMoreElements(){
        boolean rVal = statusObjects.hasMoreElements();
        return rVal;
    }

    public Object nextElement() throws NoSuchElementException{
        Object rVal = ((RealizationStatus)statusObjects.nextElement()).realization;
        return rVal;
    }

    //Constructor
    public RealizationEnumerator(Enumeration realenum){
        statusObjects = realenum;
    }
}
