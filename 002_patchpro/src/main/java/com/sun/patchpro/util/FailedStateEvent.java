package com.sun.patchpro.util;

import java.util.EventObject;

/**
 * Event that is generated whenever an State instance has entered the failed
 * state.
 */
public class FailedStateEvent extends EventObject {
	
	/**
	 * Constructs a prototypical instance of an FailedStateEvent
	 * @param s Source of this event
	 */
	public FailedStateEvent(State s) {
		// The State becomes getSource(). A null State makes EventObject throw
		// IllegalArgumentException.
		super(s);
	}

}
