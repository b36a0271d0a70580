package com.sun.patchpro.patch;

import java.io.Serializable;

/**
 * This provides info about the contents of a bundle file that 
 * we want to invoke the patch installer on.
 * 
 * This class only has get methods.
 */

public class PatchBundleInfo implements Serializable{

  /**
   * Returns the patch ID that corresponds to the patch represented by this PatchBundleInfo object.
   * @return The PatchID. 
   */
  
  public String getPatchID() {
    return patchID;
  }
  
  /**
   * @return the name of the patch bundle
   */
  
  public String getPatchBundleName(){
    return patchBundleName;
  }
  
  /**
   * @return the size of the patch bundle
   */
  
  public long getPatchBundleSize (){
    return patchBundleSize;
  }
		   
  /**
   * Package-private, so classes in this package can set them; outside code sees only the getters.
   */
  String patchID;
  String patchBundleName;
  long patchBundleSize;
  
  /**
   * Values are stored as given with no checks; bytes is the bundle size.
   */
  public PatchBundleInfo(String pid, String gzippedpatchbundle, long bytes){
      patchID = pid;
      patchBundleName = gzippedpatchbundle;
      patchBundleSize = bytes;
  }
}
