/*
 * Callbacks a downloader invokes for a download's progress, its successful completion and its
 * failure.
 */
package com.sun.patchpro.util;

import java.util.EventListener;

public interface DownloadListener extends EventListener {
	void downloadProgress(DownloadEvent event);
	void downloadDone    (DownloadEvent event);		
	void downloadFailed  (DownloadEvent event);		
}
