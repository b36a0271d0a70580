/*
 * Download event that carries only its source, such as the downloader that sent it.
 */
package com.sun.patchpro.util;

import java.util.EventObject;

public class DownloadEvent extends EventObject {
	
	public DownloadEvent(Object source) {
		super(source);
	}
}
