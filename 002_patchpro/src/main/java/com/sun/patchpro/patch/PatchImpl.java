package com.sun.patchpro.patch;

import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.FootPrints;

import java.io.File;
import java.util.StringTokenizer;

/**
 * The Patch instance. This implements all functionality required
 * by patch. It has a constructor so that it may be instantiated
 * from within the patch package.
 *
 *
 */

public class PatchImpl
    implements Patch
{
    private PatchInfoImpl 	patchInfo;
    private PatchID 	patchid;
    private PatchContents 	contents;
    private boolean debug=false;
    /* 
       file that will be locked when the patch is in use (patch install)
     */

    private File inuseFile = null;
   

	  /* Singleton for footprint files */
    private FootPrints footPrints = null;

    /* 
       the overall properties 
    */
    
    private PatchProProperties properties;

   
    /**
     * Create a Patch instance with empty patch info.
     */

    public PatchImpl (PatchID pid)
    {
	// setPatchInfo swaps null for an empty PatchInfoImpl, so the patch still carries its ID.
	this ((PatchInfoImpl)null, pid);
    }

    /**
     * Create a Patch instance. 
     *
     */

    public PatchImpl (PatchInfoImpl p, PatchID pid)
    {
	// We try and set the patch info here because it has to precede the
	// contents.
      
	setPatchInfo(p);
	patchid = pid;
	// Needs patchid set first, since contents read the basecode and revision; with setPatchInfo as
	// shown patchInfo is never null here, so contents are always built.
	setPatchContents();
    }
    
  public PatchImpl (PatchInfo p, PatchID pid)
    {
	this (new PatchInfoImpl(p), pid);
    }

    //
    // When the patchinfo is not available, still create a
    // patch with the patchid.
    // 
   
    public void setPatchInfo(PatchInfoImpl p)
    {
	// Calling this later does not rebuild contents.
	if(p == null)
        {
            p = new PatchInfoImpl();
        }
        
	patchInfo = p;
    }

    public PatchInfo getPatchInfo()
    {
	return patchInfo;
    }

    public PatchID getPatchID()
    {
	return patchid;
    }
    
    public String getPatchIDKey()
    {
	return patchid.getPatchID();
    }
    
    public String getBasecodeKey()
    {
	return patchid.getBasecode();
    }  
    
    public PatchContents getPatchContents()
    {
	return contents;
    }

    public PatchInfoImpl getPatchInfoImpl(){
	return patchInfo;
    }
    
    /**
     * Parts that are null on both sides count as equal; a null on one side only makes the patches
     * differ. p itself must not be null.
     */
    public boolean equals (Patch p)
    {
	PatchID pid = p.getPatchID();
	
	if ((patchid != null) && (pid != null)) {
	    if (!patchid.equals(pid)) {
		return false;
	    }
	} else if (patchid != null || pid != null) {
	    return false;
	}

	PatchInfo pi = p.getPatchInfo();

	if ((patchInfo != null) && (pi != null)) {
	    if (!patchInfo.equals(pi)) {
		return false;
	    }
	} else if (patchInfo != null || pi != null) {
	    return false;
	}

	return true;
    }

    /**
     * Versions are parsed as decimal ints, so "01" and "1" compare equal and a non-numeric version
     * throws NumberFormatException. This 123456-03 against p 123456-05 gives true, against
     * 123456-02 false.
     */
    public boolean isEquivalentTo(Patch p)
    /*
      Two patches p and this are equivalent if they have the same base code and 
      p is the same or a later version than this
    */
    {
      boolean result=false;
      
      String basecode=patchid.getBasecode();
      String revision=patchid.getRevision();

		String tmp =p.getPatchID().getPatchID();
    
      StringTokenizer st = new StringTokenizer(tmp, "-" );
      
      String pbasecode=st.nextToken();
      String prevision=st.nextToken();

      if (basecode.compareTo(pbasecode)==0){
        int rev = new Integer(revision).intValue();
        int prev = new Integer(prevision).intValue();
        if (prev >=rev){
          result=true;
        }
        else result=false;
      }
      else{
        result=false;
      }
      return result;
    }

    private void setPatchContents ()
    {
	if (patchInfo != null) {
	    contents = new PatchContents (this,
					  patchid.getBasecode(),
					  patchid.getRevision(),
					  patchInfo.getProperties());
	}
    }

  /**
   * Lock across processes by a "<patchID>.inuse" file in patchpro.patch.footprint.directory,
   * default /var/run. Returns false during shutdown, after the wait runs out, or on an exception
   * inside the try.
   */
  public  boolean lock(){
    
    int patchLockedSuccessfuly =0; 
    int count=0;
	
     footPrints = FootPrints.getInstance();
    
      properties = PatchProProperties.getInstance();
    
      // Outside the try: patchpro.debug and patchpro.internal.shutdown must be set, or
      // getProperty's null makes lock throw NullPointerException.
      debug = properties.getProperty("patchpro.debug").equals("true") ? true:false;
      
      if (properties.getProperty("patchpro.internal.shutdown").equals("true")) {
        if(debug)
          System.out.println("Shutdown in progress. Patch " +getPatchID().getPatchID()+"will not be locked.");

        return false;
      }
      if(debug)
        System.out.println("Locking patch "+ getPatchID().getPatchID()+".");
      
      String patchLockDir =
	properties.getProperty("patchpro.patch.footprint.directory",
                      File.separator + "var" + File.separator + "run");

      File patchLockDirFile = new File(patchLockDir);

      try {
        // If the directory cannot be made, createNewFile below throws and lock returns false.
        if ( ! patchLockDirFile.exists() ) {
          patchLockDirFile.mkdirs();
        }
  
        inuseFile = new File(patchLockDirFile.getAbsolutePath(),
                             getPatchID().getPatchID() + ".inuse");
        if (!inuseFile.createNewFile() ) {

          //
          // Patch lock already exists. somebody is using the patch.
          // Have to wait to use the patch
          //

          if(debug)
            System.out.print("... Have to wait before creating the lock (inuse) file...");

          // 17280 polls of 5 seconds is 86400 seconds, 24 hours.
          while( count < 17280){ // about 24 hours
            Thread.sleep(5000);  // sleep 5 seconds

            if( inuseFile.createNewFile()){
              footPrints.setPatchFile(inuseFile);
              patchLockedSuccessfuly=1;
              if(debug)
                System.out.println("... Was able to create lock (inuse) file after "+count*5+" seconds.");
              break;
            }
            count++;
          }
        }
        else {
          if(debug)
            System.out.println("... Creating the lock (inuse) file.");

          footPrints.setPatchFile(inuseFile);
          patchLockedSuccessfuly =1;
        }
        
        if(patchLockedSuccessfuly==1){

          return true;
        }
        else{
          if(debug)
            System.err.println("Was not able to create inuse file after the reserved amount of time "); 

          return false;
        }
      } catch(Exception e){
	System.err.println(e.getMessage());
      }
      
     return false;
  }

  /**
   * Must follow lock, which loads properties; before that, properties is null and this throws
   * NullPointerException.
   */
  public void unlock(){

    footPrints = FootPrints.getInstance();
    
    debug = properties.getProperty("patchpro.debug").equals("true") ? true:false;

    if(debug)
      System.out.println("Unlocking patch "+ getPatchID().getPatchID()+".");

    if(inuseFile!= null){
      inuseFile.delete();
    }
    
    footPrints.setPatchFile(null);

    return;
  }
}
