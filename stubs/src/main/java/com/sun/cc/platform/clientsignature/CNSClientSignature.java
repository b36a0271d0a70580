package com.sun.cc.platform.clientsignature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the client signature library (outside code these machines lack). The signature
 * is computed from the bytes alone: the hexadecimal SHA-256 digest, so the same bytes always give
 * the same signature and a server can check it by computing it again.
 */
public class CNSClientSignature {

    /**
     * Signs the bytes.
     *
     * @param data bytes to sign, such as an asset id
     * @return the signature as 64 hexadecimal digits
     * @throws CNSSignException if no digest can be made
     */
    public static String genSigString(byte[] data) throws CNSSignException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
            StringBuffer sig = new StringBuffer();
            for (int i = 0; i < digest.length; i++)
                sig.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
            return sig.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new CNSSignException(e.getMessage());
        }
    }
}
