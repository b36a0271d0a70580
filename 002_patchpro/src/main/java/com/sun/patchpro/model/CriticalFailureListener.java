package com.sun.patchpro.model;

import java.util.EventListener;

// Control callbacks -------------------------------------------------
/**
 * Listens for critical failure events.
 */
public interface CriticalFailureListener extends EventListener{
	/**
	 * The event message may be empty when none was supplied.
	 */
	void failure(CriticalFailureEvent event);
}
