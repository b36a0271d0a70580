package com.sun.patchpro.model;

import java.util.EventObject;

/** A class to hold events provoked by RealizationSet objects. @see RealizationSetListener.
 *
 */

public class RealizationSetEvent extends EventObject {
    /**
     * Every constructor overwrites this. An empty string means no error; getErrorMessage returns
     * whatever was passed, null included.
     */
    String  errorMessage = "";

    /**
     * Create a RealizationSetEvent in the case where there is no error.
     *
     * @param eventSource       The RealizationSet that provoked the event.
     */
    public RealizationSetEvent(Object eventSource) {
        this(eventSource, "");
    }

    /**
     * Create a RealizationSetEvent.
     *
     * @param eventSource       The RealizationSet that provoked the event.
     * @param errorMessage      If the event represents an error, this is an error message.
     */
    public RealizationSetEvent(Object eventSource, String errorMessage) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(eventSource);
        this.errorMessage = errorMessage;
    }

    /**
     * Get the debugging information that comes with the event, if any.
     *
     * @return  Returns a error description String, or the empty string if there is no error.
     */
    public String getErrorMessage() {
        return errorMessage;
    }
}
