package com.sun.patchpro.patch;

/**
 * Adds a user name and password to a patch list. Both are stored and returned exactly as given,
 * without checks, and are null until set.
 */
public class SecurePatchListImpl extends PatchListImpl {

	/**
	 * These fields are protected, so subclasses may read them directly instead of through the
	 * getters.
	 */
	protected String user;
	protected String passwd;

/** ********************************************************
 * Default constructor for the SecurePatchListImpl class 
 * that constructs an instance of SecurePatchListImpl.
 ********************************************************** */
  	public SecurePatchListImpl () {
	    super();
    }

/** ********************************************************
 * This is a non-default constructor for the SecurePatchListImpl class 
 * that constructs an instance of SecurePatchListImpl.
 *  
 * @param user a String indicating the authorized user name
 * @param passwd a String indicating the password used to access private patches
 * @param uri a String location indicating the patchlist location.
 ********************************************************** */
  	public SecurePatchListImpl (String user, String passwd, String uri) {
  	    
    	    // The location goes to the superclass before the credentials are set, so they are
    	    // still null while the superclass constructor runs.
    	    super(uri);
    	    setUser(user);
    	    setPassword(passwd);
    }
    
/** ********************************************************
 * Set the identity of the user of the patch bundle.
 * Used for private patchlists.
 *  
 * @param user a String indicating the authorized user name
 ********************************************************** */
public void setUser(String user) {
    this.user = user;
}

/** ********************************************************
 * Set the user's password.
 * Used for private patchlists.
 *  
 * @param passwd a String indicating the password used to access private patches
 ********************************************************** */
public void setPassword(String passwd) {
    this.passwd = passwd;
}

/** ********************************************************
 * Return the identity of the user of the patch bundle.
 * Used for private patchlists.
 *  
 * @return String user name
 ********************************************************** */
public String getUser() {
    return this.user;
}

/** ********************************************************
 * Return the user's password.
 * Used for private patchlists.
 *  
 * @return String password used to access private patches
 ********************************************************** */
public String getPassword() {
    return this.passwd;
}

	

}
