package com.sun.patchpro.model;

import java.util.EventListener;

// Control callbacks -------------------------------------------------
/**
 * Listens for progress, completion and failure of download detectors event.
 */
public interface DownloadDetectorsListener extends EventListener{
	/**
	 * Progress, completion and failure arrive as separate calls sharing one event type.
	 */
	void downloadDetectorsProgress(DownloadDetectorsEvent event);
	void downloadDetectorsDone(DownloadDetectorsEvent event);
	void downloadDetectorsFailed(DownloadDetectorsEvent event);
}
