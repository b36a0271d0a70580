package com.sun.patchpro.util;

import java.util.EventObject;

/**
 * Event object whose source is the State that raised it.
 */
public class NextStateEvent extends EventObject {
    
    public NextStateEvent(State source) {
	super(source);
    }
}
