package stubs;

import java.lang.reflect.Method;

/**
 * Stand-in for the Solaris host: starts a main class as if the JVM ran on SunOS.
 * <p>
 * The code picks its Solaris classes by the <code>os.name</code> system property, but on this
 * JDK <code>-Dos.name=SunOS</code> on the command line makes every <code>Runtime.exec</code> fail,
 * because <code>java.lang.ProcessImpl</code> reads the OS name when it is initialized. This main
 * initializes <code>ProcessImpl</code> first, then sets <code>os.name</code> to <code>SunOS</code>
 * (and <code>os.version</code> from the system property <code>sunos.os.version</code> when it is
 * given), then calls the main class named by its first argument with the remaining arguments.
 * <p>
 * Usage: <code>java -cp ... stubs.SunOSLauncher MainClass [args...]</code>
 */
public class SunOSLauncher {

    public static void main(String[] args) throws Throwable {
        if (args.length < 1) {
            System.err.println("usage: stubs.SunOSLauncher MainClass [args...]");
            System.exit(2);
        }
        Class.forName("java.lang.ProcessImpl");
        System.setProperty("os.name", "SunOS");
        String version = System.getProperty("sunos.os.version");
        // Without the sunos.os.version property, os.version keeps the host's value, unlike a JVM
        // actually running on SunOS, which reports the SunOS release there.
        if (version != null) {
            System.setProperty("os.version", version);
        }
        String[] rest = new String[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
        Method main = Class.forName(args[0]).getMethod("main", new Class[] {String[].class});
        try {
            main.invoke(null, new Object[] {rest});
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
