/*
 * Receives InstallPatchEvent notifications for progress, successful completion and failure of a
 * patch installation.
 */
package com.sun.patchpro.model;

import java.util.EventListener;

// Control callbacks -------------------------------------------------
public interface InstallPatchListener extends EventListener{
	void installPatchProgress(InstallPatchEvent event);
	void installPatchDone(InstallPatchEvent event);
	void installPatchFailed(InstallPatchEvent event);
}
