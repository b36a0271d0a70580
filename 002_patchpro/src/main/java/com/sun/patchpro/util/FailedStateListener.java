package com.sun.patchpro.util;

/**
 * Listener interface for being notified when a State has failed.
 */
public interface FailedStateListener {

	/** 
	 * Called when a State has entered the failed state.
	 * @param fse provides the source object for the event.
	 */
	void processFailedState(FailedStateEvent fse);

}
