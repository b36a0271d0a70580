/*
 * Reboots a storage array over telnet when a level 2 or controller image name has been set. boot()
 * sets auto boot mode, issues reset, and then polls by logging in again until a login succeeds or
 * 60 attempts fail. The host name, user name and password must be set through the setters before
 * boot() is called, because every connect uses those fields.
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.util.TelnetSession;

public class SunOSRmtT4Rebooter extends Rebooter {

    private static final String	CR = "\r";

    @Override
    public void boot() {
        // Any exception ends boot() with an unchecked exception, so the caller can tell that the
        // reboot did not complete.
        try {
            //************************************************************
            // If either the level 2 image or the controller image is
            // present then the storage array must be rebooted.
            //************************************************************
            boolean reboot = rebootRequired();
            // With neither image name set, boot() returns without contacting the array.
            if (reboot) {
                //********************************************************
                // Set the boot mode to auto and reset the storage array.
                //********************************************************
                String cmdT4Reboot = "";

                telnetSession = new TelnetSession();
                telnetSession.connect(hostname, username, password);

                cmdT4Reboot = "set bootmode auto" + CR;
                telnetSession.send(cmdT4Reboot,10 * 1000);

                cmdT4Reboot = "reset -y" + CR;
                telnetSession.send(cmdT4Reboot,30 * 1000);

                telnetSession.disconnect();

                // wait for power up cycle before checking to see if rebooted

                int counter = 0;

                // Each failed login sleeps 10 seconds and is counted. The loop ends on the first
                // successful login or after 60 failures, about 600 seconds of sleeping. In the
                // second case it simply breaks, and boot() returns normally.
                while (true) {
                    try {
                        telnetSession = new TelnetSession();
                        telnetSession.connect(hostname, username, password);
                        telnetSession.disconnect();
                        break;
                    } catch (Exception ignore) {
                        if (telnetSession != null) {
                            telnetSession.disconnect();
                            telnetSession = null;
                        }
                        System.gc();
                        counter++;
                        // The sleep sits outside the inner try, so an interrupt here reaches the
                        // outer catch, which restores the interrupt flag before wrapping the
                        // exception.
                        Thread.sleep(10 * 1000);
                        if (counter >= 60) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true when either image name is non-null.
     */
    private boolean rebootRequired() {
        boolean reboot = false;

        if (level2Image != null || controllerImage != null) {
            reboot = true;
        }

        return (reboot);
    }

    public void setHostName(String hostname) {
        this.hostname = hostname;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    public void setPassWord(String password) {
        this.password = password;
    }

    public void setLevel2Image(String image) {
        level2Image = image;
    }

    public void setControllerImage(String image) {
        controllerImage = image;
    }

    public void setLoopCardImage(String image) {
        loopCardImage = image;
    }

    /**
     * Replaced by a new session on every connection attempt in boot().
     */
    private TelnetSession telnetSession = null;
    private String hostname = null;
    private String username = null;
    private String password = null;
    private String level2Image = null;
    private String controllerImage = null;
    private String loopCardImage = null;
}
