/*
 * Extracts a jar archive into a destination directory and then sets file modes so that known patch
 * scripts can run and certain scripts can be read by everyone. When /usr/bin/unzip exists, extract
 * runs it and then walks the jar's entries only to apply chmod. Otherwise it copies each entry
 * itself through JarFile streams, creating parent directories with mkUsableDirs. Both paths skip
 * metadata entries through isContent and refuse entries whose canonical path falls outside the
 * destination through isWithin. Mode changes go through setExecutable and setReadable, which spawn
 * /usr/bin/chmod with the shared runtime field, so that field must be set before they run.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.log.PatchProLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * This class provides SunOS-specific extraction of jar files, setting
 * the permissions of known scripts and executables after extraction.
 */

public final class SunOSJarFileHandler {
    /**
     * List of files which need execute permissions and read 
     * permissions for at least the owner and group in order to
     * function properly.
     */
    private static final String[] EXECUTABLES = {
        "prepatch",
        "prePatch",
        "postpatch",
        "prebackout",
        "postbackout",
        "installpatch",
        "backoutpatch",
        "download32",
        "download64",
        "download",
        "install",
        "install_patch",
        "t3.sh",
        "t4.sh",
    };
    
    /**
     * List of files which need read permissions 
     * for everyone in order to function properly.
     */

    private static final String[] NONPRIV_READABLES = {
    	"checkinstall",
    	"request",
    	"patch_checkinstall"
    };

    /**
     * Entry-name prefixes that are never extracted or chmod'ed; a match counts only at the start
     * of the name, so "META-INF/MANIFEST.MF" is skipped but "x/META-INF/a" is kept.
     */
    private static final String[] NOT_CONTENT = {
        "META-INF/",
        ".file_attributes.SunOS",
        ".file_attributes.linux"
    };

    PatchProLog log;

   /**
    * Used by setExecutable and setReadable; extract nulls it when it finishes and restores it when
    * it starts.
    */
   private Runtime runtime = Runtime.getRuntime();
   private Process process = null;
    
    public SunOSJarFileHandler() {
	log = PatchProLog.getInstance();
    }

    /**
     * This method extracts the jar file (whose name is 'zipFileName') located in
     * zipFileDir to the directory 'destinationDir'.
     */

    public void extract(String zipFileDir, String destinationDir, String zipFileName)
    				throws JarFileHandlerFailedException {
	JarFile zipFile = null;
	// Restores the Runtime that the finally block of an earlier extract call set to null, since
	// chmod calls need it.
	if (runtime == null)
		runtime = Runtime.getRuntime();
	// for extracting the contents.
	if (! new File(zipFileDir + "/" + zipFileName).exists())
	    throw new JarFileHandlerFailedException ("The specified jar file does not exist.");
	    
	// make sure the updir exists.
	File destination = new File(destinationDir);
	
	// Only the last directory level is created here; entry directories are made by unzip or by
	// mkUsableDirs.
	if (!destination.exists())
		destination.mkdir();

	log.println(this, 7, "Unjar'ing: " + zipFileDir + "/" + zipFileName);

	/*
	 * /usr/bin/unzip is used when it exists; otherwise the entries are
	 * extracted in Java.
	 */
	try {
		// Choosing unzip still needs the jar opened afterwards, because unzip alone does not apply
		// the chmod rules for directories, executables and readable scripts.
		if (new File("/usr/bin/unzip").exists()) {
			try {
				String unzipCommand = ("/usr/bin/unzip -qq -o -d " + 
					destinationDir + " " + zipFileDir + "/" + zipFileName);
				
				/*
				 * Process.exec doesn't do parsing of the String passed into it.
				 */
				StringTokenizer st = new StringTokenizer (unzipCommand);
				// Splits the command on whitespace into one argument per token for ProcessBuilder.
				String [] unzipTokens = new String [st.countTokens()];
				for (int i = 0; i < unzipTokens.length; i++) {
					unzipTokens[i] = st.nextToken();
				}
				InputStream	execOut = null,
						execErr = null;
				// unzip's output is discarded, so it cannot block on a full pipe while its exit
				// code is awaited.
				process = new ProcessBuilder(unzipTokens).redirectOutput(ProcessBuilder.Redirect.DISCARD)
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
				// Blocks until unzip ends, so the exit code read below is final.
				process.waitFor();
				execOut = process.getInputStream();
				execErr = process.getErrorStream();
				if (execOut != null)
					execOut.close();
				if (execErr != null)
					execErr.close();
				// A nonzero unzip exit status is logged and turned into a failure before any chmod
				// is attempted.
				if (process.exitValue() != 0) {
					log.println(this, 3, "Unable to unzip the " + 
									zipFileDir + "/" + zipFileName + ". Completion code: " + 
									process.exitValue());
				throw new JarFileHandlerFailedException ("Unable to unzip the " + 
									zipFileDir + "/" + zipFileName + ". Completion code: " + 
									process.exitValue());
				}
				try {
				zipFile = new JarFile(zipFileDir + "/" + zipFileName, false);
				} catch (FileNotFoundException fnfe) {
					log.printStackTrace(this, 3, fnfe);
					throw new JarFileHandlerFailedException ("The specified jar file does not exist.");
				} catch (IOException ioe) {
					log.printStackTrace(this, 3, ioe);
					throw new JarFileHandlerFailedException ("The unjar process terminated with an error.");
				}
				
				for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
					JarEntry ze = (JarEntry) entries.nextElement();
					
					String name = ze.getName();
					
					if (isContent(name)) {
					
						String fileName = destinationDir + "/" + name;

						// An entry such as "../x" resolves above the destination and stops the
						// whole extraction rather than being skipped.
						if (!isWithin(destination, new File(fileName)))
							throw new JarFileHandlerFailedException ("Jar entry " + name +
								" is outside the destination directory.");
	
						try {
							// chmod
							if (ze.isDirectory())
								setExecutable(fileName);
		
							if (isExecutable(name))
								setExecutable(fileName);
			
							if (isNonprivReadable(name))
								setReadable(fileName);
			
						} catch (Exception e) {
							log.printStackTrace(this, 3, e);
							throw new JarFileHandlerFailedException ("The unjar process terminated with an error.");
						}
					}
				}
			} catch (InterruptedException ie) {
				log.printStackTrace(this, 2, ie);
				throw new JarFileHandlerFailedException(ie.getMessage());
			} catch (Exception e) {
				log.printStackTrace(this, 2, e);
				throw new JarFileHandlerFailedException(e.getMessage());
			} finally {
				// Ends the unzip child whether or not extraction succeeded.
				if (process != null)
					process.destroy();
			}
		} else {
			
			/*
			 * One buffer is reused for copying every entry.
			 */
			
			byte[] theArray = new byte[8192];
			try {
				// Opened without verification, as in the unzip path.
				zipFile = new JarFile(zipFileDir + "/" + zipFileName, false);
			} catch (FileNotFoundException fnfe) {
				log.printStackTrace(this, 3, fnfe);
				throw new JarFileHandlerFailedException ("The specified jar file does not exist.");
			} catch (IOException ioe) {
				log.printStackTrace(this, 3, ioe);
				throw new JarFileHandlerFailedException ("The unjar process terminated with an error.");
			}
			
			FileOutputStream aos = null;
			JarEntry je;
			JarFileHandlerFailedException jffhfe;
			
			for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
				je = (JarEntry) entries.nextElement();
				jffhfe = null;
				
				String name = je.getName();
				
				if (isContent(name)) {
				
					String fileName = destinationDir + "/" + name;
					try {
						
						File dest = new File(fileName);

						if (!isWithin(destination, dest))
							throw new JarFileHandlerFailedException ("Jar entry " + name +
								" is outside the destination directory.");
						
						File parentDir = dest.getParentFile();
						if (parentDir != null && !parentDir.exists())
							mkUsableDirs(parentDir);
						
						// A directory entry only needs its directory made; a file entry gets an
						// empty file that the stream below overwrites.
						if (!dest.exists()) {
							if (je.isDirectory()) {
								mkUsableDirs(dest);
								continue;
							} else
								dest.createNewFile();
						}
						// An existing directory has no data to copy either.
						if (je.isDirectory())
							continue;
						aos = new FileOutputStream(fileName);
						InputStream iis = null;
						int bytesRead;
						iis = zipFile.getInputStream(je);
						// Copies in chunks of up to 8192 bytes until read returns -1 at the end of
						// the entry.
						while ((bytesRead = iis.read(theArray,0,theArray.length)) != -1){
							aos.write(theArray,0,bytesRead);
						}
						iis.close();
					
						aos.close();
						
						// Modes are set only after the stream is closed, so chmod acts on the
						// complete file.
						if (isExecutable(name))
							setExecutable(fileName);
			
						if (isNonprivReadable(name))
							setReadable(fileName);
			
					} catch (IOException ioe) {
						log.printStackTrace(this, 3, ioe);
						throw new JarFileHandlerFailedException ("The unjar process terminated with an error.");
					}
				}
				je = null;
				jffhfe = null;
			} 
			}
		} catch (Exception e) {
		log.printStackTrace(this, 3, e);
		throw new JarFileHandlerFailedException(e.getMessage());
	} finally {
		// A failure to close the jar is logged but does not replace the result of the extraction.
		if (zipFile != null) {
			try {
				zipFile.close();
			} catch (IOException e) {
				log.printStackTrace(this, 3, e);
			}
		}
		if (runtime != null) {
			// Requests a garbage collection, then drops the Runtime; the next extract call sets it
			// again.
			runtime.gc();
			runtime = null;
		}
	}
    }

    private boolean isExecutable(String fileName) {
	boolean executability = false;
	String trunkFileName = getFileName(fileName);
	// Equal first and last slash positions mean the name has at most one slash, so "prepatch" and
	// "123-01/prepatch" qualify but "a/b/prepatch" does not.
	if (	fileName.indexOf("/") == fileName.lastIndexOf("/")) {
		for (int i = 0; i < EXECUTABLES.length && !executability; i++) {
    	    	    if (trunkFileName.equals(EXECUTABLES[i]))
    		    executability = true;
		}
	}
	return executability;
    }

    private boolean isNonprivReadable(String fileName) {
    	boolean readability = false;
	String trunkFileName = getFileName(fileName);
    	// Unlike isExecutable, a match here is accepted at any directory depth.
    	for (int i = 0; i < NONPRIV_READABLES.length && !readability; i++) {
    	    if (trunkFileName.equals(NONPRIV_READABLES[i]))
    		readability = true;
    	}
    	return readability;
    }

    private boolean isContent(String je) {
    	boolean contentness = true;
    	// Stops at the first matching prefix; a name matching none is content.
    	for (int i = 0; i < NOT_CONTENT.length && contentness; i++) {
    	    if (je.indexOf(NOT_CONTENT[i]) == 0)
    		contentness = false;
    	}
    	return contentness;
    }

    private void setExecutable(String fileName) {
    	// set permissions a+x,ug+r
	Process p = null;
    	try {
    	    // Failures of chmod are only logged, never thrown, so extraction goes on with the file
    	    // mode unchanged.
    	    p = runtime.exec(new String[] {"/usr/bin/chmod", "a+x,ug+r", fileName});
    	    p.waitFor();
	    InputStream execOut = p.getInputStream(), 
			execErr = p.getErrorStream();
	    // Both pipes are closed after the child has exited so that no handles stay open.
	    if (execOut != null)
		execOut.close();
	    if (execErr != null)
		execErr.close();
    	} catch (InterruptedException ie) {
	    log.println(this, 3, 
	    	"chmod of " + fileName + " interrupted.");
    	} catch (java.io.IOException ioe) {
	    log.println(this, 3, "Unable to chmod " + fileName);
    	} finally {
	    if (p != null)
		p.destroy();
	}
    }

    private void setReadable(String fileName) {
    	// set permission a+r
	Process p = null;
    	try {
    	    // Grants read permission to owner, group and others.
    	    p = runtime.exec(new String[] {"/usr/bin/chmod", "a+r", fileName});
    	    p.waitFor();
	    InputStream	execOut = p.getInputStream(), 
			execErr = p.getErrorStream();
	    if (execOut != null)
		execOut.close();
	    if (execErr != null)
		execErr.close();
	} catch (InterruptedException ie) {
	    log.println(this, 3, 
		"chmod of " + fileName + " interrupted.");
    	} catch (java.io.IOException ioe) {
	    log.println(this, 3, "Unable to chmod " + fileName);
    	} finally {
    	    if (p != null)
	    	p.destroy();
	    p = null;
	}
    }
    
    private boolean isWithin(File base, File target) throws IOException {
	String basePath = base.getCanonicalPath();
	String targetPath = target.getCanonicalPath();
	// The separator is appended so that a sibling such as "/tmp/dest2" does not match the base
	// "/tmp/dest".
	String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
	return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    private String getFileName(String fileNameIn) {
	// Returns the text after the last "/"; with no slash, lastIndexOf gives -1 and the whole name
	// is kept, so "a/b/c" gives "c" and "c" stays "c".
	String processedFileName = fileNameIn.substring(fileNameIn.lastIndexOf("/") + 1);
	return processedFileName;
    }
    
    private void mkUsableDirs(File file) {
    	// next line needed to avoid alias
    	File currentDir = new File(file.getPath());
    	Vector earlyDirs = new Vector();
    	// Collects missing directories from the deepest upward, for example c, then b, for "a/b/c"
    	// when only "a" exists.
    	while (!currentDir.exists()) {
	    earlyDirs.add(currentDir);
	    currentDir = currentDir.getParentFile();
    	}
    	int count = earlyDirs.size() -1;
    	// Creates them from the topmost down, so each parent exists before its child is made, and
    	// applies a+x,ug+r to each one.
    	for ( ; count >= 0; count--) {
	    File nextDir = (File) earlyDirs.elementAt(count);
	    nextDir.mkdir();
	    setExecutable(nextDir.getPath());
    	}
    }
}
