/*
 * Writes log messages to a ServletContext, each prefixed with the current time, a level name and
 * the source object's string form. Any message whose level is not below the configured ignore
 * level is dropped.
 */
package com.sun.patchpro.server;

import com.sun.patchpro.log.Log;

import java.util.Date;

import javax.servlet.ServletContext;

/**
 * Logs messages to a ServletContext.
 *
 *
 */

  public class ServletLog
  implements Log {

//
// Fields
//

    private ServletContext context;
    /**
     * Messages are written only when their level is strictly less than this value. With 5, levels
     * 0 to 4 (EMERGENCY to WARNING) are logged and NOTICE, INFO and DEBUG are dropped.
     */
    private int ignoreLevel;

//
// Constructors
//

    public ServletLog(ServletContext context)
    {
      this.context = context;
      // Integer.MAX_VALUE lets every level from 0 to 7 through.
      setIgnoreLevel(Integer.MAX_VALUE);
    }

    public ServletLog(ServletContext context, int ignoreLevel)
    {
      this.context = context;
      setIgnoreLevel(ignoreLevel);
    }

//
// Methods
//

    public void setIgnoreLevel(int level)
    {
      ignoreLevel = level;
    }

    public void print(Object source, int level, String msg)
    {
      // Levels outside 0 to 7 are still logged, labelled <unknown>, if they pass the ignore-level
      // check.
      String levelName = "<unknown>";
      switch(level)
      {
      case 0:
        levelName = "EMERGENCY";
        break;
      case 1:
        levelName = "ALERT";
        break;
      case 2:
        levelName = "CRITICAL";
        break;
      case 3:
        levelName = "ERROR";
        break;
      case 4:
        levelName = "WARNING";
        break;
      case 5:
        levelName = "NOTICE";
        break;
      case 6:
        levelName = "INFO";
        break;
      case 7:
        levelName = "DEBUG";
        break;
      }
      
      // Only one trailing newline is removed, so a message ending in two newlines keeps one.
      if(msg.endsWith("\n"))
          msg = msg.substring(0,msg.length()-1);
      
      // only levels below the ignore level are logged
      if(level < ignoreLevel)
        context.log((new Date()).toString() + "(" + levelName + ") => " + source.toString() + " <=" + msg);
    }

  }
