package com.sun.patchpro.security;

import com.sun.patchpro.model.PatchProException;

/** ********************************************************************************************
* <code>NoSigningCertException</code> is a class used to indicate that no signing certificate 
* has been specified in the keystore. The thrown instance of this exception must 
* be properly handled to allow patchpro to be successfully ran.
*
******************************************************************************************** */
public class NoSigningCertException  extends PatchProException {

	/**
	 * This is null unless the constructor receives an alias. It is package-private, so other
	 * classes in the package can also read or replace it.
	 */
	String signingCertAlias = null;
  /** ********************************************************************************************
   * Constructs a new <code>NoSigningCertException</code> with the specified detail message.
   * 
   * @param detailMessage the detailed description of this exception.
   * @param signingCertAlias the name of the signing certificate
   ******************************************************************************************** */
  public NoSigningCertException (String detailMessage, String signingCertAlias ) {
    super(detailMessage);
    // The alias is kept as given, even if null, so a handler can name the certificate that was
    // missing.
    this.signingCertAlias = signingCertAlias;
  }

	/** ********************************************************************************************
   * <code>getSigningCertAlias</code> will return the name of the signing certificate. 
   * 
   * @return the name of the signing certificate
   ******************************************************************************************** */
   
  public String getSigningCertAlias() {return signingCertAlias;}
}
