/*
 * Wraps a patch with inventory state: a required counter, a selection flag, an error message and a
 * list of realizations. The constructors copy the info and ID from a PatchImpl or a Patch, and the
 * two-argument forms record an initial state through setState. toSummaryXML walks each
 * realization's hardware components to build a <patch> element, escaping the synopsis and error
 * text.
 */
package com.sun.patchpro.patch;

import com.sun.patchpro.host.HardwareComponent;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.util.XMLFormatUtilities;

import java.util.Enumeration;
import java.util.Vector;

public class IPatch 
    extends PatchImpl 
{
    private int optionalcount;	// retain the right to discard
    private int requiredcount;	// once required always required

    private boolean debug = false;
    private boolean haserror;
    private boolean selection;
    private String  error = "";

    /* patch state */
    public static final int IS_OPTIONAL  = 2001;
    public static final int IS_REQUIRED  = 2002;
    
    private Vector listOfRealizations = new Vector();

    public IPatch (PatchImpl patch) {
	super(patch.getPatchInfoImpl(), patch.getPatchID());
	optionalcount = 0;
	requiredcount = 0;
	haserror=false;
    }
    
    public IPatch (PatchImpl patch, int state) {
	super(patch.getPatchInfoImpl(), patch.getPatchID());
	setState(state);
        haserror=false;
    }
   
    public IPatch (Patch patch) {
	super(patch.getPatchInfo(), patch.getPatchID());
	optionalcount = 0;
	requiredcount = 0;
      haserror=false;
    }

    public IPatch (Patch patch, int state) {
	super(patch.getPatchInfo(), patch.getPatchID());
	setState(state);
      haserror=false;
    }

    /**
     * Once set, the error flag stays true, because no method clears it.
     */
    public void setError(String str){
	haserror=true;
	error = str;
    }

    public void addRealization(Realization realization) {
        listOfRealizations.addElement(realization);
    }

    public Enumeration getRealizations(){
        return listOfRealizations.elements();
    }

  public boolean hasError(){
     return(haserror);
  }

  public String getError(){
    return error;
  }
   
    public boolean isOptional () {
	if (requiredcount == 0) {
	    return true;
	}
	return false;
    }

    public boolean isRequired () {
	if (requiredcount > 0) {
	    return true;
	}
	return false;
    }

    /**
     * The state depends only on requiredcount; for example, setState(IS_OPTIONAL) followed by
     * setState(IS_REQUIRED) yields IS_REQUIRED, and no call lowers the count afterwards.
     */
    public int getState() {
	if (requiredcount > 0) {
	    return (IS_REQUIRED);
	}
	return (IS_OPTIONAL);
    }

    /**
     * Any value other than the two constants is ignored and changes no counter.
     */
    public void setState(int state) {
	if (state == IS_OPTIONAL) {
	    optionalcount ++;
	} else if (state == IS_REQUIRED) {
	    requiredcount ++;
	}
    }

    public void setRequired () {
	requiredcount ++ ;
    }

    public void setSelectionStatus(boolean isSelected){
      selection=isSelected;
    }

    public boolean getSelectionStatus(){
      return selection;
    }

  /**
   * Nesting follows margin: with margin 2, the patch tags sit at indent 2, and the ID, synopsis,
   * error and hardware components sit at indent 3.
   */
  public String toSummaryXML(int margin){
    String outerMargin = XMLFormatUtilities.indent(margin);
    String innerMargin = XMLFormatUtilities.indent(margin+1);
    StringBuffer buf = new StringBuffer();
    buf.append(outerMargin + "<patch>\n");
    buf.append(innerMargin + "<patchID>" + getPatchID().getPatchID()+ "</patchID>\n");
    buf.append(innerMargin + "<synopsis>" + escapeText(getPatchInfo().getSynopsis())+ "</synopsis>\n");
    buf.append(innerMargin + "<error>" + escapeText(getError())+ "</error>\n");
    Enumeration reals = getRealizations();
    if (reals !=null){
       while(reals.hasMoreElements()){
        Enumeration e2= ((Realization)(reals.nextElement())).getHardwareComponents();
        if (e2!= null){
          while(e2.hasMoreElements()) {
            buf.append(((HardwareComponent)e2.nextElement()).toXML(margin+1));
          }
        }
       }
    }
    buf.append(outerMargin + "</patch>\n");
    return buf.toString();
  }

  public void printSummaryXML(int margin){
    System.out.println(toSummaryXML(margin));
  }

  /**
   * Only &, < and > are replaced; a null input is returned as null, which the string concatenation
   * in toSummaryXML prints as "null".
   */
  private static String escapeText(String s){
    if (s == null) {
      return s;
    }
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '&') {
        out.append("&amp;");
      } else if (c == '<') {
        out.append("&lt;");
      } else if (c == '>') {
        out.append("&gt;");
      } else {
        out.append(c);
      }
    }
    return out.toString();
  }

}
