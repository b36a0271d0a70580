/*
 * Contract for displaying the resource at a given URL, with no result returned.
 */
package com.sun.patchpro.util;

import java.net.URL;

public interface URLViewer {
	public void view(URL url);
}
