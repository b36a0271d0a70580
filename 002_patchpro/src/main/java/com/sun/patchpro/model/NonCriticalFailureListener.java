package com.sun.patchpro.model;

import java.util.EventListener;

// Control callbacks -------------------------------------------------
/**
 * Listens for a noncritical failure event.
 */
public interface NonCriticalFailureListener extends EventListener{
	/**
	 * The event message may be empty when none was supplied.
	 */
	void failure(NonCriticalFailureEvent event);
}
