/*
 * Three callbacks, for progress, completion and failure of a patch download, each handed a
 * DownloadPatchEvent carrying any error message.
 */
package com.sun.patchpro.model;

import java.util.EventListener;

// Control callbacks -------------------------------------------------
public interface DownloadPatchListener extends EventListener{
	public void downloadPatchProgress(DownloadPatchEvent event);
	public void downloadPatchDone(DownloadPatchEvent event);
	public void downloadPatchFailed(DownloadPatchEvent event);
}
