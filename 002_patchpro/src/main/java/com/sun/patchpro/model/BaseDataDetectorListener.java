package com.sun.patchpro.model;

import java.util.EventListener;

/**
 * Listens for progress,
 * completion, and failure of <code>BaseDataDetector</code> operations.
 */
public interface BaseDataDetectorListener extends EventListener{
	
	/**
	 * An event notification used to indicate the percentage of progress for a 
	 * <code>BaseDataDetector</code> operation.
	 * @param event A <code>BaseDataDetectorEvent</code> object
	 * @see BaseDataDetectorEvent
	 */
	void baseDataDetectorProgress(BaseDataDetectorEvent event);

	/**
	 * An event notification used to indicate successful completion of a 
	 * <code>BaseDataDetector</code> operation.
	 * @param event A <code>BaseDataDetectorEvent</code> object
	 * @see BaseDataDetectorEvent
	 */
	void baseDataDetectorDone(BaseDataDetectorEvent event);

	/**
	 * An event notification used to indicate failure of a 
	 * <code>BaseDataDetector</code> operation.
	 * @param event A <code>BaseDataDetectorEvent</code> object
	 * @see BaseDataDetectorEvent
	 */
	void baseDataDetectorFailed(BaseDataDetectorEvent event);

}
