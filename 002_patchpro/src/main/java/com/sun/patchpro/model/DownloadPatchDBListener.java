/*
 * Callbacks for progress, completion and failure of a patch database download, each receiving a
 * DownloadPatchDBEvent.
 */
package com.sun.patchpro.model;

import java.util.EventListener;

// Control callbacks -------------------------------------------------
public interface DownloadPatchDBListener extends EventListener{
	void downloadPatchDBProgress(DownloadPatchDBEvent event);
	void downloadPatchDBDone(DownloadPatchDBEvent event);
	void downloadPatchDBFailed(DownloadPatchDBEvent event);
}
