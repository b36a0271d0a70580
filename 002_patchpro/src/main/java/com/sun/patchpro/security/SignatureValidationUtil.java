package com.sun.patchpro.security;

import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.model.PatchProRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** ********************************************************************************************
 * <code>SignatureValidationUtil</code> is a utility used to validate jar files signed with a  
 * single certificate specified in the certificate database (keystore). This utility is
 * meant for validating different jar files, once the initialization is completed successfully.  
 * Currently, JKS is the only supported type of keystore. 
 * 
 * @warning This utility must be initialized before it can be used.
 ******************************************************************************************** */

public final class SignatureValidationUtil {
  /**
   * Scratch buffer for draining entries. Its contents are never inspected; only reading each entry
   * to the end matters.
   */
  private static final int BUFFER_SIZE = 8192;
  private static final String NO_X509_CERT_FOUND = "The specified certificate cannot be found.";
  private static final String NOT_X509_CERT = "The specified certificate is not in X.509 format.";
  private static final String JARFILE_NOT_READABLE = "The specific Jar file is not readable.";

  private PatchProLog log;
  private PatchProProperties properties;
  private X509Certificate knownCertificate;

  /** ********************************************************************************************
   * Constructs an instance of <code>SignatureValidationUtil</code>.  The constructor initializes
   * the utility to read from the keystore.
   * 
   * @param ksLocation the file path of the keystore
   * @param certAlias the alias of the certificate in question
   * 
   * @throws PatchProException an exception occurs if the specified keystore cannot be accessed.
   * @throws SignatureValidationException an exception occurs when the keystore or the certificate
   * 			being accessed is not valid.   
   ******************************************************************************************** */

  public SignatureValidationUtil (String ksLocation, String certAlias) 
                                    throws SignatureValidationException, PatchProException {
    properties = PatchProProperties.getInstance();
    log = PatchProLog.getInstance();
    
    keystoreLocation = ksLocation;
    certificateAlias = certAlias;
    
    Certificate signingCertificate = null;
    
    // FileNotFoundException must stay ahead of IOException, which it extends, because the two
    // build different messages. Keystore type, algorithm, provider and certificate failures become
    // PatchProRuntimeException instead.
    try {
      FileInputStream keystoreInputStream = new FileInputStream(ksLocation);
      // Only a JKS keystore from the SUN provider is accepted. A missing type or provider becomes
      // a runtime exception.
      KeyStore keystore = KeyStore.getInstance("JKS", "SUN");

      // KeyStore.load accepts a null password, and certificate entries can be read without one.
      keystore.load(keystoreInputStream, null);
      // An unknown alias yields null, which is handled below.
      signingCertificate = keystore.getCertificate(certAlias);
    } catch (FileNotFoundException e) { throw new PatchProException("Error reading keystore: " + e.getMessage(), e);
    } catch (IOException e) { throw new PatchProException("Error reading " + ksLocation + ": " + e.getMessage(), e);
    } catch (KeyStoreException e) { throw new PatchProRuntimeException(e); 
    } catch (NoSuchAlgorithmException e) { throw new PatchProRuntimeException(e);
    } catch (NoSuchProviderException e) { throw new PatchProRuntimeException(e);
    } catch (CertificateException e) { throw new PatchProRuntimeException(e);
    }
      
    // Only an X.509 certificate is kept, because matchCerts compares issuer DN and serial number.
    if (signingCertificate == null) { 
      throw new SignatureValidationException(NO_X509_CERT_FOUND);
    } else if (signingCertificate instanceof X509Certificate) {
      knownCertificate = (X509Certificate) signingCertificate;
    } else {
      throw new SignatureValidationException(NOT_X509_CERT);
    }  
  }
  
  /** ********************************************************************************************
   * <code>getKeystoreLocation</code> will return the location of the keystore. 
   * 
   * @return the location of the keystore
   ******************************************************************************************** */
   
  public String getKeystoreLocation() {return keystoreLocation;}

  /** ********************************************************************************************
   * <code>getCertificateAlias</code> will return the alias of the certificate used. 
   * 
   * @return the alias of the certificate
   ******************************************************************************************** */
   
  public String getCertificateAlias() {return certificateAlias;}
    
  /** ********************************************************************************************
   * <code>validateJarFile</code> will validate the given JAR file and return as long as the JAR
   * file is signed with the specified certificate. 
   * 
   * @param jarFilePath the location of the JAR file in question
   * @throws ManifestFileNotFoundException an exception occurs if the specified jar file
   * 			does not contain a manifest file in the META-INF directory.
   * @throws NotSignedByKnownCertificateException an exception occurs when an entry of the
   * 			specified jar file is not signed by the known certificate
   * @throws SignatureCheckFailedException an exception occurs when this patchlist has been 
   * 			tampered with on the client side 
   * @throws SignatureValidationException an exception occurs when the jar file cannot be
   * 			read or accessed
   ********************************************************************************************/
  public void validateJarFile(String jarFilePath) 
			throws ManifestFileNotFoundException, 
				SignatureCheckFailedException, 
				NotSignedByKnownCertificateException,
				SignatureValidationException { 

    // Cannot read JAR file
    File f = new File (jarFilePath);
    // A missing or unreadable path is caught here and gives a fixed message, before JarFile can
    // raise an IOException.
    if (!(f.exists() && f.canRead())) {
      throw new SignatureValidationException(JARFILE_NOT_READABLE);
    }

    JarFile f1;
    JarEntry je1;
    Enumeration e;
    InputStream i1 = null;

    try {
      // true turns on verification. Reading an entry to its end makes JarFile check that entry's
      // digest and throw SecurityException on a mismatch.
      f1 = new JarFile (jarFilePath, true);
      // A JAR without a manifest cannot carry signatures, so it is rejected before any entry is
      // read.
      if (f1.getManifest() == null)  {
        f1.close();
        throw new ManifestFileNotFoundException();
      }

      int b2 = 0;
      byte buf[] = new byte[BUFFER_SIZE];
      boolean verifyTag = true;
      Certificate certs[];

      boolean signedByKnownCert = true;

      for (e = f1.entries(); e.hasMoreElements(); )  {
      	// In a jar file signed by the supplied Signer cert, all entries must be signed
      	// in the jar or the verify will fail.
      	verifyTag = true;
        je1 = (JarEntry) e.nextElement();

        // Empty entries are skipped
        if (je1.getSize() == 0) {
          // Only entries whose size is exactly 0 are skipped. An entry whose size is unknown
          // reports -1 and is still read and checked.
          log.println(this, 7,"Skipping "+ je1.getName()+" because its length is: "+je1.getSize()+" byte.");
          continue;
        }

        // Reading the whole entry makes the JarFile verify its signature
        try {
          i1 = f1.getInputStream(je1);
          b2 = 0;

          // The empty loop body is deliberate. An entry must be read to its end before
          // getCertificates reports its signers.
          while ((b2 = i1.read(buf, 0, buf.length)) != -1)  {
          }
        } catch (SecurityException se1) {
          // Both streams are closed before rethrowing, so a tampered entry does not leave the JAR
          // open.
          if (i1 != null) {
            i1.close();
          }
          if (f1 != null) {
            f1.close();
          }
          throw new SignatureCheckFailedException();
        }
        i1.close();

        signedByKnownCert = true;

        // Entries whose name contains "META-INF" anywhere, such as the manifest and the signature
        // files, are not checked for a signer.
        if (verifyTag && (je1.getName().indexOf("META-INF") == -1)) { 

          // getCertificates is only meaningful after the full read above. It returns null for an
          // unsigned entry, and matchCerts treats that as a mismatch.
          certs = je1.getCertificates();
          signedByKnownCert = matchCerts(knownCertificate, certs);

          if (!signedByKnownCert) {
            f1.close();
            // The message names the failing entry followed by the subject DN of the expected
            // certificate.
            throw new NotSignedByKnownCertificateException (je1.getName()+" "
            	+knownCertificate.getSubjectDN().getName());
          }
        }
      }
      f1.close();
    } catch (IOException ioe) {
      log.printStackTrace (this, 4, ioe);
      // Any I/O failure during verification is reported as SignatureValidationException, carrying
      // the original message.
      throw new SignatureValidationException (ioe.getMessage());
    }
  }
  
  /** ********************************************************************************************
   * <code>matchCerts</code> will try to match the two certificates and verify if they are the same
   * certificates. 
   * 
   * @param knownCert the certificate that is trusted
   * @param signingCerts the certificate that is to be matched
   * 
   * @return true if the two certificate match and they are the same certificate, false if the two
   * 			certificates do not match
   ******************************************************************************************** */
   
  private boolean matchCerts(Certificate knownCert, Certificate signingCerts[]) {
  boolean b1 = false;

  // The constructor stores only an X.509 certificate in knownCertificate, so this branch is
  // reached only when another certificate is passed in.
  if (!(knownCert instanceof X509Certificate)) {
    log.println (this, 4, "The known certificate: "+knownCert+"  is not a X.509 certificate.");
    return b1;
  }

  // A certificate is identified by its issuer DN together with its serial number, which X.509
  // requires to be unique for each issuer.
  Principal issuerName = ((X509Certificate)knownCert).getIssuerDN();
  BigInteger serialNumber = ((X509Certificate)knownCert).getSerialNumber();


    if (signingCerts == null || signingCerts.length == 0) {
      log.println (this, 4, "The signing certificates (signingCerts) is null.");
      return b1;
    }

    // One matching signer is enough to accept an entry. A non-X.509 certificate met before a match
    // rejects the whole entry.
    for(int x=0; x < signingCerts.length; x++)  {
      if (!(signingCerts[x] instanceof X509Certificate)) {
        return b1;
      }
      X509Certificate x509Cert = (X509Certificate) signingCerts[x];
      // The issuer names must be equal as strings, and the serial numbers must be numerically
      // equal.
      if ((issuerName.getName().compareTo(x509Cert.getIssuerDN().getName())==0) &&
      	(serialNumber.compareTo(x509Cert.getSerialNumber()) == 0)) {
          b1 = true;
          break;
      }
    }
    return b1;
  }


  /** ********************************************************************************************
   * <code>getValidationUtility</code> will try to obtain the instance of the SignatureValidationUtil
   * to be used for verify jar files.
   * 
   * @param pref the preference used by patchpro
   * @param svu1 if not null, this parameter will be returned as the instance used.
   * 
   * @return an instance of SignatureValidationUtil
   * 
   * @throws NoKeystorePresentException an exception is thrown when the certificate database file
   * 			cannot be obtained
   * @throws NoSigningCertException an exception is thrown when no certificate is given in the 
   * 			database file
   * @throws PatchProException an exception is thrown when the specified certificate database
   * 			cannot be accessed
   ******************************************************************************************** */

  public static SignatureValidationUtil getValidationUtility (PatchProProperties pref, SignatureValidationUtil svu1)
    throws NoKeystorePresentException, NoSigningCertException, PatchProException {
    SignatureValidationUtil svu2 = null;

    // A supplied instance is returned unchanged, and the keystore is not read again.
    if (svu1 != null) {
      svu2 = svu1;
    } else {
      // The exception carries a message key rather than display text.
      if (!pref.keystoreIsPresent())  { throw new NoKeystorePresentException ("PatchBundleInstaller.KEYSTORE_LOCATION_NOT_DEFINED"); }

      // These properties are read only when no instance was supplied.
      String ksLocation = pref.getProperty("patchpro.security.kslocation");
      String signingCert = pref.getProperty("patchpro.security.patch.signingcert.alias");
      
      svu2 = new SignatureValidationUtil (ksLocation, signingCert);
    }
    return svu2;
  }
  
  /**
   * These are declared last, but field initializers run before the constructor body. The
   * constructor's assignments are therefore not overwritten by these nulls.
   */
  private String keystoreLocation = null;
  private String certificateAlias = null;
}
