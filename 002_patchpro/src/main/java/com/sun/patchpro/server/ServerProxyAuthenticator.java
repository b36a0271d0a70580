package com.sun.patchpro.server;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * This class is a helper class for the PatchServer Patch Service Provider (ServerPatchServiceProvider).
 * It implements the methods in the JDK's Authenticator class that a client can use to communicate
 * a proxy username and password to HttpUrlConnection's.
 *
 */
public class ServerProxyAuthenticator extends Authenticator {
  private String username;
  private String password;
  private int count;

    public ServerProxyAuthenticator(String user, String passwd) {
      username = "";
      password = "";
      count = 0;
      username = user;
      password = passwd;
    }

  /**
   * One counter covers every request made through this instance. The first ten calls return
   * credentials; the eleventh returns null, which gives up, and resets the count so the next call
   * starts again at one.
   */
  protected PasswordAuthentication getPasswordAuthentication() {
    count++;
    // give up after 10 attempts
    if (count > 10) {
      resetRetryAttempts();
      return null;
    }
    // The password must be non-null, or toCharArray throws NullPointerException.
    return new PasswordAuthentication(username, password.toCharArray());
  }
  /**
   * Calling this method allows the client who is using ServerProxyAuthenticator
   * to get proxy credentials more than once.
   */
  public void resetRetryAttempts() {
    count = 0;
  }
}
