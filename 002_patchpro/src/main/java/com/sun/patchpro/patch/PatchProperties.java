package com.sun.patchpro.patch;

import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.LocalizedMessages;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A class corresponding to the properties of a patch.
 *
 */

public class PatchProperties implements Serializable {

//	Static property string types
	
	public static final String SUN_TARGET_FORMAT = "sun";
	public static final String STANDARD_TYPE = "standard";
	public static final String SINGLEUSER_TYPE = "singleuser";
	public static final String REBOOTAFTER_TYPE = "rebootafter";
	public static final String RECONFIGAFTER_TYPE = "reconfigafter";
	public static final String REBOOTIMMEDIATE_TYPE = "rebootimmediate";
	public static final String RECONFIGIMMEDIATE_TYPE = "reconfigimmediate";
	public static final String INTERACTIVE_TYPE = "interactive";	
	public static final String NONSTANDARD_TYPE = "nonstandard";
	public static final String CLIENTROOT_TYPE = "clientroot";
	public static final String CLIENTUSR_TYPE = "clientusr";
	public static final String NONCONTRACT_TYPE = "noncontract";
	public static final String POINTPATCH_TYPE = "pointpatch";
	public static final String DISCONTINUED_TYPE = "discontinued";
	public static final String OBSOLETE_TYPE = "obsolete";
		
//  property variables corresponding to property string types
//    
	private boolean interactive = false;
	private boolean nonstandard = false;
	private boolean singleuser = false;
	private boolean pointpatch = false;
	private boolean obsolete;
	private boolean noncontract;
	private boolean rebootafter;
	private boolean rebootimmediate;
	private boolean reconfigafter;
	private boolean reconfigimmediate;
	
    private boolean others = false;
    private String otherProperties = "";
	private String  targetformat = "sun";
	
	private boolean clientroot;
	private boolean clientusr;
	private boolean discontinued;


	/*************************************************************
	 * Constructor which passed in the raw String as read from the file.
	*********************************************************** */
	public PatchProperties(String properties) {
		// Tokens are split on single spaces only, so a tab stays inside a token. An empty string
		// gives no tokens and leaves every flag false and the other-properties list empty.
		StringTokenizer st = new StringTokenizer(properties, " ");

		String tok;
		
		while (st.hasMoreTokens()) {
			tok = st.nextToken();
			
			// Matching is exact and case-sensitive, so a known keyword in another case falls into
			// the other-properties list. A repeated keyword just sets its flag again.
			if(tok.compareTo(DISCONTINUED_TYPE) == 0)
                discontinued = true;
            else if(tok.compareTo(CLIENTROOT_TYPE) == 0)
                clientroot = true;				
            else if(tok.compareTo(CLIENTUSR_TYPE) == 0)
                clientusr = true;				
            else if (tok.compareTo(INTERACTIVE_TYPE) == 0)
				interactive = true;
			else if (tok.compareTo(NONSTANDARD_TYPE) == 0)
				nonstandard = true;
			else if (tok.compareTo(SINGLEUSER_TYPE) == 0)
				singleuser = true;
			else if (tok.compareTo(POINTPATCH_TYPE) == 0)
				pointpatch = true;
			else if (tok.compareTo(OBSOLETE_TYPE) == 0)
				obsolete = true;
			else if (tok.compareTo(NONCONTRACT_TYPE) == 0)
				noncontract = true;
			else if (tok.compareTo(REBOOTAFTER_TYPE) == 0)
				rebootafter = true;
			else if (tok.compareTo(REBOOTIMMEDIATE_TYPE) == 0)
				rebootimmediate = true;
			else if (tok.compareTo(RECONFIGAFTER_TYPE) == 0)
				reconfigafter = true;
			else if (tok.compareTo(RECONFIGIMMEDIATE_TYPE) == 0)
				reconfigimmediate = true;
			else if (tok.toLowerCase().indexOf("targetformat=") != -1) {
			    // The format is the text after the last "=" in the lowercased token, so
			    // "TargetFormat=Foo" gives "foo". Because the tokenizer skips empty pieces, a bare
			    // "targetformat=" gives "targetformat". The key may appear anywhere in the token.
			    String item = SUN_TARGET_FORMAT; 
			    StringTokenizer tageq = new StringTokenizer(tok.toLowerCase(), "=");
				while (tageq.hasMoreTokens()) {
				    item = tageq.nextToken();
				}
				targetformat = item;
			} else {  
				// Unrecognized tokens keep their case and order and are joined with single spaces.
				others = true;
				otherProperties += " " + tok;
			}
		}

		// This removes the leading space added before the first unrecognized token. With no such
		// token the list stays "".
		otherProperties = otherProperties.trim();
	}
	
	/***********************************************************
	 * Get the predicate that this patch is "discontinued"
	*********************************************************** */
	public boolean isDiscontinued() {
		return discontinued;
	}
	
	/***********************************************************
	 * Get the predicate that this patch is "clientroot"
	*********************************************************** */
	public boolean isClientroot() {
		return clientroot;
	}

	/***********************************************************
	 * Get the predicate that this patch is "clientusr"
	*********************************************************** */
	public boolean isClientusr() {
		return clientusr;
	}




	/***********************************************************
	 * Get the predicate that this patch is "interactive"
	*********************************************************** */
	public boolean isInteractive() {
		return interactive;
	}

	/***********************************************************
	 * Get the predicate that this patch is "nonstandard"
	*********************************************************** */
	public boolean isNonstandard() {
		return nonstandard;
	}
	
	/***********************************************************
	 * Get the predicate that this patch is "singleuser"
	*********************************************************** */
	public boolean isSingleuser() {
		return singleuser;
	}
	
	/***********************************************************
	 * Get the predicate that this patch is "pointpatch"
	*********************************************************** */
	public boolean isPointpatch() {
		return pointpatch;
	}
	
	/***********************************************************
	 * Get the predicate that this patch is "obsolete"
	*********************************************************** */
	public boolean isObsolete() {
		return obsolete;
	}
	
	/***********************************************************
	 * Get the predicate that this patch is "noncontract"
	*********************************************************** */
	public boolean isNoncontract() {
		return noncontract;
	}
	
	/***********************************************************
	 * Get the predicate that this patch is "rebootafter"
	*********************************************************** */
	public boolean isRebootafter() {
		return rebootafter;
	}
	
	/***********************************************************
	 * Get the predicate that this patch is "rebootimmediate"
	*********************************************************** */
	public boolean isRebootimmediate() {
		return rebootimmediate;
	}
	
	/***********************************************************
	 * Get the predicate that this patch is "reconfigafter"
	*********************************************************** */
	public boolean isReconfigafter() {
		return reconfigafter;
	}
	
	/***********************************************************
	 * Get the predicate that this patch is "reconfigimmediate"
	*********************************************************** */
	public boolean isReconfigimmediate() {
		return reconfigimmediate;
	}

	/** ********************************************************
	 * Returns whether this patch is "standard".
	 * This is complicated because the semantics get a bit strange.
	 * We say that if the pointpatch property is turned off
	 * and the obsolete property is turned off
	 * and the discontinued property is turned off
	 * and the interactive property is turned off
	 * and the nonstandard property is turned off
	 * and the singleuser property is turned off
	 * and the rebootafter property is turned off
	 * and the rebootimmediate property is turned off
	 * and the reconfigafter property is turned off
	 * and the reconfigimmediate property is turned off,
	 * then it is a standard patch.
	*********************************************************** */

	public boolean isStandard() {
		// noncontract, clientroot and clientusr are not part of this test, so a patch carrying
		// only those flags still counts as standard.
		return (!  ((isPointpatch()) || (isObsolete()) || (isDiscontinued()) || (isNonstandard())
				|| (isInteractive()) || (isSingleuser())
				|| (isRebootafter()) || (isRebootimmediate())
				|| (isReconfigafter()) || (isReconfigimmediate())			
		));
	}
	
	/***********************************************************
	 * Returns whether the properties line contains 
	 * properties other than the standard properties.
	*********************************************************** */
	public boolean hasOthers() {
		return others;
	}
	
	/***********************************************************
	 * Returns a string with whitespace separated tokens that
	 * represents all properties other than the standard properties.
	*********************************************************** */
	public String getOthers() {
		return otherProperties;
	}

	/***********************************************************
	 * Returns the target format; "sun" by default.
	*********************************************************** */	
	public String getTargetFormat() {
		return targetformat;
	}
	
	/** ********************************************************
	 * Comparison method for this PatchProperties object against 
	 * another PatchProperties object.  Returns true if all fields
	 * in the object match those in the first.  Otherwise 
	 * returns false
	 * 
	 * @param pp The object for comparison
	*********************************************************** */
	
	public boolean equals(PatchProperties pp) {
		
		// Each mismatch returns this value while it is still false. Only reaching the end sets it
		// to true. pp must not be null, or the first comparison throws NullPointerException.
		boolean equal = false;
		
		if (clientroot != pp.isClientroot())
			return equal;	
		if (clientusr != pp.isClientusr())
			return equal;
		if (interactive != pp.isInteractive())
			return equal;
		if (nonstandard != pp.isNonstandard())
			return equal;
		if (singleuser != pp.isSingleuser())
			return equal;
		if (pointpatch != pp.isPointpatch())
			return equal;
		if (obsolete != pp.isObsolete())
			return equal;
		if (noncontract != pp.isNoncontract())
			return equal;
		if (rebootafter != pp.isRebootafter())
			return equal;
		if (rebootimmediate != pp.isRebootimmediate())
			return equal;
		if (reconfigafter != pp.isReconfigafter())
			return equal;
		if (reconfigimmediate != pp.isReconfigimmediate())
			return equal;

		if (discontinued != pp.isDiscontinued())
			return equal;

		if (others != pp.hasOthers())
			return equal;
			
		if( ! targetformat.equals( pp.getTargetFormat() ) ) 
			return equal;	

		//do all others now
	
		
		if (otherProperties != null && pp.getOthers() != null) {
		
			String local = otherProperties.trim();
			String foreign = pp.getOthers().trim();
			
			if (local == "" || foreign == "" ) {
				//tricky, remember, an equal is handled by the boolean other
				//do the brute force. string compare
				if (local.compareTo(foreign) != 0)
					return equal;
				
			}
			else {
					// Two non-empty lists are compared by PatchInfoImpl.isStringListEqual rather
					// than as plain strings.
					if (! PatchInfoImpl.isStringListEqual (otherProperties, pp.getOthers())) {
						return equal;
					}
			}
		}
			
		equal = true;
		
		return equal;
	}

	/**
	 * This returns one localized label for each set flag, with "standard" first when isStandard
	 * holds. obsolete, pointpatch and discontinued have no label. An obsolete patch with no other
	 * flags therefore gives an empty Vector.
	 */
	public Vector getAllTypes(){
		Vector result = new Vector();
		// The locale is read from the shared properties instance on every call, so a locale change
		// shows up in the next result.
		PatchProProperties prop = PatchProProperties.getInstance();
		LocalizedMessages lm = new LocalizedMessages(prop.getLocale());

		// Each contains check skips a label that is already present, for example when two keys
		// translate to the same text.
		if(isStandard() &&
		   ! result.contains(lm.getMessage("patch_properties.standard", 
						   STANDARD_TYPE))) {
			result.addElement(lm.getMessage("patch_properties.standard", 
							STANDARD_TYPE));
		}
		if(isNonstandard() &&
		   ! result.contains(lm.getMessage("patch_properties.nonstandard", 
						   NONSTANDARD_TYPE))) {
			result.addElement(lm.getMessage("patch_properties.nonstandard", 
							NONSTANDARD_TYPE));
		}
		if(isInteractive() &&
		   ! result.contains(lm.getMessage("patch_properties.interactive", 
						   INTERACTIVE_TYPE))) {
			result.addElement(lm.getMessage("patch_properties.interactive", 
							INTERACTIVE_TYPE));
		}
		if(isSingleuser() &&
		   ! result.contains(lm.getMessage("patch_properties.singleuser", 
						   SINGLEUSER_TYPE))) {
			result.addElement(lm.getMessage("patch_properties.singleuser", 
							SINGLEUSER_TYPE));
		}
		if(isRebootafter() &&
		   ! result.contains(lm.getMessage("patch_properties.rebootafter", 
						   REBOOTAFTER_TYPE))) {
			result.addElement(lm.getMessage("patch_properties.rebootafter", 
							REBOOTAFTER_TYPE));
		}
		if(isRebootimmediate() &&
		   ! result.contains(lm.getMessage("patch_properties.rebootimmediate", 
						   REBOOTIMMEDIATE_TYPE))) {
			result.addElement(lm.getMessage("patch_properties.rebootimmediate", 
							REBOOTIMMEDIATE_TYPE));
		}
		if(isReconfigafter() &&
		   ! result.contains(lm.getMessage("patch_properties.reconfigafter", 
						   RECONFIGAFTER_TYPE))) {
			result.addElement(lm.getMessage("patch_properties.reconfigafter", 
							RECONFIGAFTER_TYPE));
		}
		if(isReconfigimmediate() &&
		   ! result.contains(lm.getMessage("patch_properties.reconfigimmediate", 
						   RECONFIGIMMEDIATE_TYPE))) {
			result.addElement(lm.getMessage("patch_properties.reconfigimmediate", 
							RECONFIGIMMEDIATE_TYPE));
		}
		if(isNoncontract() &&
		   ! result.contains(lm.getMessage("patch_properties.noncontract", 
						   NONCONTRACT_TYPE))) {
			result.addElement(lm.getMessage("patch_properties.noncontract", 
							NONCONTRACT_TYPE));
		}
		if(isClientusr() &&
		   !  result.contains(lm.getMessage("patch_properties.clientusr", 
						   CLIENTUSR_TYPE))) {
			result.addElement(lm.getMessage("patch_properties.clientusr", 
							CLIENTUSR_TYPE));
		}
		if(isClientroot() &&
		   ! result.contains(lm.getMessage("patch_properties.clientroot", 
						   CLIENTROOT_TYPE))) {
			result.addElement(lm.getMessage("patch_properties.clientroot", 
							CLIENTROOT_TYPE));
		}

		return result;
	}
}
