/*
 * Loads detector classes either from a jar file or from loose class files, depending on whether
 * the source file name contains ".jar". findClass() gets the bytes through getBytecodes(), which
 * turns a dotted class name into a relative path via NameData and mkPathFromClass(). It then
 * defines the package if it is not yet known, and finally defines the class. In jar mode the
 * JarFile and an index of its entries are opened lazily and kept across calls; a failure clears
 * jarFile, so the next lookup reopens the jar. Resources are located by findResource() alone, and
 * findResources() wraps its single result.
 */
package com.sun.patchpro.analysis;

import com.sun.patchpro.log.PatchProLog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class DetectorClassLoader extends SecureClassLoader {

/**
 * Used as the source only by the no-argument constructor; the other constructors replace it.
 */
private File classSource = new File("/tmp/pprodetectors.jar");
/**
 * Set once by each constructor; it decides for the whole loader whether lookups go through the jar
 * or through the file system.
 */
private boolean isJarFile;
private JarFile jarFile = null;
private Enumeration jarFileEntries = null;
/**
 * Maps entry names such as "com/x/Y.class" to their ZipEntry; it is filled once, when jarFile is
 * opened.
 */
private Hashtable jarFileEntriesHash = null;
private PatchProLog log; 

    public DetectorClassLoader(File source) {
        log = PatchProLog.getInstance();    
        classSource = source;
        this.setSourceType(classSource);
    }

    public DetectorClassLoader(File source, ClassLoader parent) {
        super(parent);
        log = PatchProLog.getInstance();    
        classSource = source;
        this.setSourceType(classSource);
    }

    public DetectorClassLoader() {
        log = PatchProLog.getInstance();
        this.setSourceType(classSource);
    }
    

    private void setSourceType(File classSource) {
        // A substring test, so a name such as "detectors.jar.old" also counts as a jar.
        isJarFile = (classSource.getName().indexOf(".jar") >= 0) ? true : false;
    }
    
    /**
     * Replaces every '.' with the platform separator, so "com.x" becomes "com/x" on Unix; a
     * non-null pathSpec is prepended, followed by a separator.
     */
    private String mkPathFromClass(String pathName, String pathSpec) {
        StringBuffer path = new StringBuffer();
        char ch;

        if (pathSpec != null) 
            path.append(pathSpec + System.getProperty("file.separator"));

        for (int i = 0; i < pathName.length(); i++) {
            if ((ch = pathName.charAt(i)) == '.')
                path.append(System.getProperty("file.separator"));
            else {
                path.append(ch);
            }
        }

        return path.toString();  
    }

    byte[] getBytecodes(String className) throws ClassNotFoundException	{
    byte[] buffer = null;
    NameData names = new NameData(className);

        if (isJarFile) {
            // Read the class from the jar file, indexing its entries on first use.
            ZipEntry entry;
            DataInputStream inFile;

            try {
                if (jarFile == null) {
                    jarFile = new JarFile(classSource);
                    jarFileEntries = jarFile.entries();
                    jarFileEntriesHash = new Hashtable();
                    while (jarFileEntries.hasMoreElements()) {
                     	entry = (ZipEntry) jarFileEntries.nextElement();
                     	String name = entry.getName();
                    	jarFileEntriesHash.put(name,entry);
                    }
                }
                // Jar entry names use '/', so the platform-separator path is converted before the
                // lookup; a miss leaves buffer null, which findClass turns into
                // ClassNotFoundException.
                entry = (ZipEntry) jarFileEntriesHash.get(names.pathName.replace(File.separatorChar, '/'));
                if (entry == null) {
                	buffer = null;
                } else {
                    inFile = new DataInputStream(jarFile.getInputStream(entry));
                    // The array is sized from the entry's recorded size, and readFully fills it
                    // completely.
                    buffer = new byte[(int)entry.getSize()];
                    inFile.readFully(buffer);
                    inFile.close();
                }
            } catch(Exception e) {
    	        // Clearing jarFile makes the next call reopen the jar and rebuild the entry index.
    	        jarFile = null;
                jarFileEntries = null;
                log.printStackTrace(this,2,e);
                throw new ClassNotFoundException(names.className);
            }
        /* Not a jar file: read the class file from its package path. */
        } else {
		File fileName;
        DataInputStream inFile;   
        	// pathName is relative, so in this branch the file is resolved against the process
        	// working directory rather than against classSource.
        	fileName = new File(names.pathName);
        	System.out.println("class file name: "+fileName);
			try {
				inFile = new DataInputStream(new FileInputStream(fileName));
				buffer = new byte[(int) fileName.length()];
				inFile.readFully(buffer);
				inFile.close();
			} catch(Exception e) {
				log.printStackTrace(this,2,e);
					throw new ClassNotFoundException(className);
            }
        }

    return buffer;
    }

    protected synchronized Class findClass(String className) throws ClassNotFoundException {
        byte[] classData;

        classData = getBytecodes(className);
        if (classData == null)
            throw new ClassNotFoundException(className);

         /* If the name contains a package name, define the package if it is not known yet. */
        if (className.indexOf('.' ) != -1) {
            // For "com.x.Y" this gives "com.x"; the package is defined with all attributes null,
            // and only when getPackage returns null for it.
            String packageName = className.substring(0, className.lastIndexOf('.'));
            if (getPackage(packageName) == null)
                definePackage(packageName,null,null,null,null,null,null,null);
        }
        return defineClass(className, classData, 0, classData.length);
    }
    /**
     * Replaces the parent-first search of ClassLoader.getResource, so only this loader's own
     * source is consulted.
     */
    public URL getResource(String name) {
    	return findResource(name);
    }
    
    protected URL findResource(String name) {
    URL url = null;
    NameData names = new NameData(name);
    File tried;

        try {
        if (isJarFile) {
            // Builds a URL such as jar:file:/tmp/pprodetectors.jar!/name without checking that the
            // entry exists.
            url = new URL("jar:"+classSource.toURI()+"!/"+name);
        	return url;
	    } else {
			tried = new File(name);
			String path = tried.getAbsolutePath().replace(File.separatorChar, '/');
			// Ensures a leading slash, so a path like C:/x becomes file:/C:/x.
			if (path.charAt(0) != '/')
			    path =  '/' + path;
			System.out.println("resource name: "+path);
			return new URL("file"+":"+path);
        }
        } catch (MalformedURLException me) {
        	me.printStackTrace();
        }
    	return null;
    }
    
    protected Enumeration findResources(String name) throws IOException {
    Object obj;

    	obj = this.findResource(name);
    	// A null result from findResource gives an empty enumeration.
    	return new SingleEnum(obj);
    }
    
    /**
     * Enumeration over at most one element: nextElement returns it once and clears it, and after
     * that it throws NoSuchElementException.
     */
    private static class SingleEnum implements Enumeration {
        Object element;

        SingleEnum(Object elem) {
            element = elem;
        }

        public boolean hasMoreElements() {
            return element != null;
        }

        public Object nextElement() {
            if (element == null) throw new NoSuchElementException();
            Object ret = element;
            element = null;
            return ret;
        }
    }
    
    private class NameData {
        public String className, baseClass, pkgName, fileName, pathName;

        public NameData(String className)
        {
            this.className = className;
            // For "com.x.Y", baseClass is "Y", pkgName is "com.x" and pathName is "com/x/Y.class";
            // a name without a dot leaves pkgName null and uses "Y.class" as both fileName and
            // pathName.
            if (className.indexOf(".") >= 0) {
                this.baseClass = className.substring(className.lastIndexOf(".") + 1);
                this.pkgName = className.substring(0,className.lastIndexOf("."));
                this.fileName = this.baseClass + ".class";
                this.pathName = mkPathFromClass(this.pkgName, null) + File.separator + this.fileName;
            }
            else {
                this.baseClass = className;
                this.pathName = className + ".class";
                this.fileName = this.pathName;
            }
        }
    }
}
