/*
 * Recursively walks a directory tree, collecting files whose names end with a given suffix. Each
 * match is reported either as an absolute path or as a dotted class name relative to the root.
 * findAllMatchingFiles builds the filter and an empty Vector, and generateFileList descends
 * through every subdirectory, which the filter always accepts, appending each match to that shared
 * Vector. The root is kept in a field, which the class-name format uses to strip its prefix.
 */
package com.sun.patchpro.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileFinder {
	public static int FORMAT_CLASSNAME = 1;

	public static int FORMAT_PATHNAME = 2;

	/**
	 * Kept between calls: a null startDir reuses the previous root, initially the file system
	 * separator.
	 */
	String rootDirectory = File.separator;

	public Enumeration findAllMatchingFiles(String startDir, String fname,
			int format) {
		Vector list = new Vector();

		if (startDir != null) {
			rootDirectory = startDir;
		}

		generateFileList(new File(rootDirectory), list, new FileNameFilter(
				fname), format);

		return list.elements();
	}

	class FileNameFilter implements FilenameFilter {
		String fname;

		public FileNameFilter(String fname) {
			this.fname = fname;
		}

		public boolean accept(File dir, String name) {
			boolean ret_value = false;
			if (new File(dir.getAbsolutePath() + File.separator + name)
					.isDirectory()) {
				ret_value = true;
			} else {
				ret_value = name.endsWith(fname);
			}

			return ret_value;
		}
	}

	private void generateFileList(File dirFile, Vector list,
			FilenameFilter fileFilt, int format) {
		if (dirFile.isDirectory()) {
			String[] dirList = dirFile.list(fileFilt);
			// list returns null when the directory can't be read, and that directory is then
			// skipped.
			if (dirList == null) {
				return;
			}
			File direct;
			for (int i = 0; i < dirList.length; i++) {
				direct = new File(dirFile.getAbsolutePath() + File.separator
						+ dirList[i]);
				if (direct.isDirectory()) {
					generateFileList(direct, list, fileFilt, format);
				} else {
					if (format == FORMAT_PATHNAME) {
						list.add(direct.getAbsolutePath());
					} else {
						// Used for any format other than FORMAT_PATHNAME: root /opt/classes and
						// file /opt/classes/com/x/A.class give com.x.A.
						String className = direct.getAbsolutePath();
						className = className.substring(new File(rootDirectory)
								.getAbsolutePath().length());
						String finalClassName = "";

						if (className.endsWith(".class"))
							className = className.substring(0, className
									.length() - 6);

						StringTokenizer st = new StringTokenizer(className,
								File.separator);

						while (st.hasMoreTokens()) {
							finalClassName += st.nextToken();
							if (st.hasMoreTokens()) {
								finalClassName += '.';
							}
						}

						list.add(finalClassName);
					}
				}
			}

		}
	}

}
