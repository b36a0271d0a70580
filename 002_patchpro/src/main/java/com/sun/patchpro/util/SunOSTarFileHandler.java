package com.sun.patchpro.util;

import com.sun.patchpro.log.PatchProLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public final class SunOSTarFileHandler {

  PatchProLog log = PatchProLog.getInstance();

  public void extract(
    String destination,
    String backupDestination,
    String unTarLoop,
    boolean compressed)
    throws TarFileHandlerFailedException {

    // Checks only that the archive exists; backupDestination is not checked or created.
    if (!(new File(destination + "/" + unTarLoop).exists()))
      throw new TarFileHandlerFailedException(
        TarFileHandlerFailedException.TAR_FILE_NOT_EXIST);

    String unTarCmd[] = new String[3];
    Process Child = null;
    BufferedReader OutReader = null;
    BufferedReader ErrReader = null;
    String ExtractCmdStr = "";

    unTarCmd[0] = "/usr/bin/sh";

    unTarCmd[1] = "-c";

    // The archive is extracted into backupDestination via "cd". When compressed, zcat streams it
    // into tar, which reads from stdin ("-").
    if (compressed)
      ExtractCmdStr = "\"\"cd "
        + shellQuote(backupDestination)
        + "; /usr/bin/zcat < "
        + shellQuote(destination + "/" + unTarLoop)
        + " | /usr/bin/tar xvf -\"\"";

    else
      ExtractCmdStr = "\"\"cd "
        + shellQuote(backupDestination)
        + "; /usr/bin/tar xvf "
        + shellQuote(destination + "/" + unTarLoop)
        + "\"\"";

    unTarCmd[2] = ExtractCmdStr;

    log.println(this,7, "ExtractCmdStr: " + ExtractCmdStr);

    try {
      // The array form passes the whole string to sh -c as one argument, so the shell performs the
      // cd, redirect and pipe. stdout is discarded, so stderr is the only pipe the child writes
      // and reading it to its end cannot leave the child blocked on a full pipe.
      Child = new ProcessBuilder(unTarCmd).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    }
    catch (IOException Ioe) {
      throw new TarFileHandlerFailedException(Ioe.toString());
    }

    OutReader = new BufferedReader(new InputStreamReader(Child.getInputStream()));

    ErrReader = new BufferedReader(new InputStreamReader(Child.getErrorStream()));

    String OutLine = "";
    String ErrLine = "";
    boolean ExtractFailed = false;

    // stdout was discarded, so its reader ends at once; stderr is then read to its end.
    try {
      while ((OutLine = OutReader.readLine()) != null) {
        // stdout is only drained
      }
      OutReader.close();

      // any output on stderr counts as a failure
      while ((ErrLine = ErrReader.readLine()) != null) {
        log.println(this,7, ": On stderr, read: " + ErrLine);
        ExtractFailed = true;
      }
      ErrReader.close();
    }
    catch (IOException Ioe) {
      throw new TarFileHandlerFailedException(Ioe.toString());
    }

    try {
      int ChildStatus;
      // A non-zero exit is reported before the stderr flag; both cases give EXIT_WITH_ERROR.
      if ((ChildStatus = Child.waitFor()) != 0) {
        throw new TarFileHandlerFailedException(
          TarFileHandlerFailedException.EXIT_WITH_ERROR);
      }
    }
    catch (InterruptedException InterruptedE) {
      throw new TarFileHandlerFailedException(InterruptedE.toString());
    }

    if (ExtractFailed) {
      throw new TarFileHandlerFailedException(
        TarFileHandlerFailedException.EXIT_WITH_ERROR);
    }
  } // public void extract()

  // wraps a value in single quotes so the shell treats it as one literal word
  private static String shellQuote(String arg) {
    // Embedded quotes become '\'' so the shell sees one word. For example, it's becomes 'it'\''s',
    // and null becomes 'null'.
    return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
  }
} // class SunOSTarFileHandler
