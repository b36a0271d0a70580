/*
 * Unpacks the zip archive at destination/unZipLoop into backupDestination, creating that directory
 * and any parent directories the entries need, and copies each file entry through one shared 8 KB
 * buffer. An entry whose resolved path would land outside the backup directory stops the whole
 * extraction. Any I/O error is logged and rethrown as ZipFileHandlerFailedException, and once the
 * archive is opened it is closed on every exit path.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.log.PatchProLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class SunOSZipFileHandler {

  PatchProLog log = PatchProLog.getInstance();

  public void extract(
    String destination,
    String backupDestination,
    String unZipLoop)
    throws ZipFileHandlerFailedException {

    // The existence check comes first, so a missing archive fails before the backup directory is
    // created.
    if (!(new File(destination + "/" + unZipLoop).exists()))
      throw new ZipFileHandlerFailedException(
        "The specified zip file does not exist.");

      // make sure the bakupDir exist
      File backupDir = new File(backupDestination);
      if (!backupDir.exists()) {
        backupDir.mkdir();
      }

    log.println(this,7, "Unzipping: " + destination + "/" + unZipLoop);

    int bufferSize = 8192;
    byte[] buf = new byte[bufferSize];
    int readLen = 0;
    ZipFile zipFile = null;

    try {
      zipFile = new ZipFile(destination + "/" + unZipLoop);
    } catch (FileNotFoundException e) {
      log.printStackTrace(this,3, e);
      throw new ZipFileHandlerFailedException(
        "The specified zip file does not exist.");
    } catch (IOException e) {
      log.printStackTrace(this,3, e);
      throw new ZipFileHandlerFailedException(
        "The zip process terminated with an error");
    }

    try {
    Enumeration entries = zipFile.entries();
    ZipEntry entry = null;

    while (entries.hasMoreElements()) {
      entry = (ZipEntry)entries.nextElement();

      // Directory entries are skipped; their directories appear through mkdirs when a file inside
      // them is written.
      if (!entry.isDirectory()) {
        String path = backupDestination + "/" + entry.getName();

        log.println(this,7, "Creating " + path + "..." );

        try {
          // check if parent dirs exist
          File f = new File(path);
          // Canonical paths resolve ".." and links. For example, backup /tmp/b with entry ../x
          // gives /tmp/x, which lacks the prefix /tmp/b/ and is rejected. The added separator
          // keeps a sibling such as /tmp/bx from matching.
          String basePath = backupDir.getCanonicalPath();
          if (!basePath.endsWith(File.separator))
            basePath = basePath + File.separator;
          if (!f.getCanonicalPath().startsWith(basePath)) {
            log.println(this,3, "Zip entry outside of target directory: " + entry.getName());
            throw new ZipFileHandlerFailedException(
              "The zip process terminated with an error");
          }
          File parentDir = f.getParentFile();
          if (parentDir != null && !parentDir.exists())
            parentDir.mkdirs();

          if (!f.exists())
            f.createNewFile();

          // open output stream
          FileOutputStream fos = new FileOutputStream(path);

          InputStream in = zipFile.getInputStream(entry);
          // read returns -1 at the end of the entry, and each pass writes only the readLen bytes
          // just filled.
          while ((readLen = in.read(buf, 0, buf.length)) != -1) {
            fos.write(buf, 0, readLen);
          }

          // close the output stream
          fos.close();
          fos = null;
          in = null;

        } catch (IOException e) {
          log.printStackTrace(this,3, e);
          throw new ZipFileHandlerFailedException(
            "The zip process terminated with an error");
        }
      }
    }
    } finally {
      // Runs after success or any thrown error, so the archive is closed whenever it was opened.
      try {
        zipFile.close();
      } catch (IOException e) {
        log.printStackTrace(this,3, e);
      }
    }
  } // public void extract()
} // class SunOSZipFileHandler
