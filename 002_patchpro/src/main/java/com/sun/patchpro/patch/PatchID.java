/*
 * Parses and holds a patch identifier of the form basecode-version, for example "123456-01". The
 * constructor validates the string and throws MalformedPatchException on any rule it breaks. The
 * protected constructor leaves both fields null for a subclass to fill. getPatchID rebuilds the
 * string from the two parts.
 */
package com.sun.patchpro.patch;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * This is the PatchID instance. It has a constructor so it may be created
 *
 */

public class PatchID
    implements Serializable
{
    private String basecode;
    private String version;
    
    private PatchInfoImpl extendedinfo;
    
    /**
     * Create a patch ID of the form basecode-version. The basecode
     * has 6 or 7 characters (7 only with a leading letter) and the
     * version 2 or 3.
     */

    public PatchID (String patchid) 
	throws MalformedPatchException {

        String  tmp = patchid;

	// A blank or empty string makes charAt throw StringIndexOutOfBoundsException instead of
	// MalformedPatchException.
	if ('-' == tmp.trim().charAt(0)) {
	    throw new MalformedPatchException("Invalid patch ID (leading '-') \"" +
					      patchid + "\"");
	}

	if ('-' == tmp.trim().charAt(tmp.trim().length() - 1)) {
	    throw new MalformedPatchException("Invalid patch ID (trailing '-') \"" +
					      patchid + "\"");
	}

	// These three checks are needed because StringTokenizer skips empty tokens, so "-123456-01"
	// would otherwise still give two tokens.
	if (tmp.indexOf("--") != -1) {
	    throw new MalformedPatchException("Invalid patch ID (contains '--') \"" +
					      patchid + "\"");
	}

	StringTokenizer st = new StringTokenizer(patchid, "-" );

	// "123456-01-02" gives three tokens and is rejected here.
	if (st.countTokens() != 2) {
	    throw new MalformedPatchException("Invalid patch ID \"" + patchid + "\"");
	}
        
	basecode = st.nextToken();
	version = st.nextToken();

	if (basecode == null || version == null) {
	    throw new MalformedPatchException("Invalid patch ID \"" + patchid + "\", missing base code or version.");
	}

	// "12345-01" fails on length; "T123456-01" passes because its seven-character basecode starts
	// with a letter.
	if (basecode.length() < 6 || basecode.length() > 7) {
	    throw new MalformedPatchException("Basecode is incorrect length.");
	}
        
	if (basecode.length() == 7 && !Character.isLetter(basecode.charAt(0))) {
	    throw new MalformedPatchException("Invalid patch ID \"" + patchid + "\", unknown patch type detected");
	    }

	// A version such as "1" or "0001" is rejected; "01" and "101" are accepted.
	if (version.length() != 2 && version.length() != 3) {
	    throw new MalformedPatchException("Version is incorrect length.");
	    }
	return;
    }
    
    /*
     * Create an empty patch ID; callee fills in the fields
     */

    protected PatchID () 
    {
	return;
    }

    public String getBasecode(){
	return basecode;
    }

      public String getRevision(){
       return version;
    }

    public String getVersion()
    {
	return version;
    }
    
    public String getPatchID(){
	return basecode + "-" + version;
    }
  
  public void setExtendedInfo(PatchInfoImpl info) {
	extendedinfo = info;
    }

    public PatchInfoImpl getExtendedInfo() {
	return (extendedinfo);
    }
   
  /**
   * This overloads Object.equals rather than overriding it, so it is chosen only when the
   * argument's static type is PatchID. Each part is compared after trimming, and a part that is
   * null on either side is skipped.
   */
  public boolean equals (PatchID p)
    {
	if (basecode != null && p.getBasecode() != null) {
	    String basecode1 = basecode.trim();
	    String basecode2 = p.getBasecode().trim();
	    if (basecode1 != "" && basecode2 != "") {
		if (!basecode1.equals(basecode2)) {
		    return false;
		}
	    } else {
		if (basecode1.compareTo(basecode2) != 0) {
		    return false;
		}
	    }
	}
	    
	if (version != null && p.getRevision() != null) {
	    String revision1 = version.trim();
	    String revision2 = p.getRevision().trim();
	    if (revision1 != "" && revision2 != "") {
		if (!revision1.equals(revision2)) {
		    return false;
		}
	    } else {
		if (revision1.compareTo(revision2) != 0) {
		    return false;
		}
	    }
	}
      
	return true;
    }
}
