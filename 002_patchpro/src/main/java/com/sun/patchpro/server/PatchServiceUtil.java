package com.sun.patchpro.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/** 
 * This class provides utilities used by the
 * PatchServer Patch Service Provider.
 *
 */
public class PatchServiceUtil
{

  /** 
   * Generates a String whose value is equivalent to the 
   * string operand "str", with a string insertion according
   * to the information provided by str.
   * Definitions of u2j parameters:
   * <br>
   * <br>
   * %Y= Year (e.g. 1999)
   * <br>
   * <br>
   * %m= Month (01-12)
   * <br>
   * <br>
   * %d= Day (01-31)
   * <br>
   * <br>
   * %T= Time (hours 1-24)
   * <br>
   * <br>
   * %Z= time zone
   * <br>
   * <br>
   * @param str the pattern string used within the method
   *
   * @return the string formed by substitution of the 
   * %-strings within the argument "str".
   */

    public static String generateTimeStampedString(String str)
    {

      String sq="'";
      String s1 = "";
      String s2 = null;
      String s3 = "";
      SimpleDateFormat formatter;
      
      // Single quotes are delimiters and are dropped from the result. For example, "/var/tmp/'%Y'"
      // yields "/var/tmp/" followed by the four-digit year. An empty string gives zero tokens and
      // returns "". A string such as "'%Y'" is a single token, so it is returned unchanged, quotes
      // included.
      StringTokenizer token1 = new StringTokenizer(str, sq);
      if (token1.countTokens() == 1) 
      { 
        // one token means that there is no single quoted text.
        // breathe easy, no need to do anything.
        // we also DON'T use the System's date and time, even if it was 
        // requested (no such magic requested if no such substitutions requested)
        return str;
      }

      // There are single-quotes in the dir string
    
      while(token1.hasMoreTokens())
      {
        s1 = token1.nextToken();
        if (s1.indexOf("%") != -1)
        { // this portion contains one or more date-time format elements.
          // so reconstruct it as a Java date string, 
          // with the value filled in. 
          formatter = u2JFormat(s1); // %u to java style: add a string to insert the value into
          // Each segment gets its own formatter and its own new Date(). Any other letters in a
          // segment are read as SimpleDateFormat pattern letters, not as literal text.
          s3 += formatter.format(new Date());
        } else
        {
          // no % in this portion, so include it unchanged.
          s3 += s1;
        }
      }

      return s3; 
    }

   /** Change the %u format flags into the Java date format equivalents. */
    private static SimpleDateFormat u2JFormat(String s) 
    {
      String outputDateFormat = replaceString(s, "%Y", "yyyy");
      outputDateFormat = replaceString(outputDateFormat, "%m", "MM");
      outputDateFormat = replaceString(outputDateFormat, "%d", "dd");
      // kk is the 1-24 hour field, matching the documented range of %T.
      outputDateFormat = replaceString(outputDateFormat, "%T", "kk:mm:ss");
      outputDateFormat = replaceString(outputDateFormat, "%Z", "z");
      return new SimpleDateFormat(outputDateFormat);
    }

    private static String replaceString(String s, String str1, String str2) 
    {
      int indx = s.indexOf(str1);
      if (indx == -1) {  return s; } // pattern not found! no operation
      StringBuffer sb = new StringBuffer(s);
      // Only the first occurrence is replaced, so each flag is converted at most once per segment.
      sb.replace(indx, indx + str1.length(), str2); // replace first occurrence of old with new
      return sb.toString();
    }
    
}
