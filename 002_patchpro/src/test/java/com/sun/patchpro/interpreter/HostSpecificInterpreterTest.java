/*
 * Scripts in a small shell-like language are evaluated against the host from TestSettings.host().
 * The assertions fix that host's facts: SunOS 5.8 on SPARC, platform SUNW,Ultra-60, package
 * SUNWcsu 11.8.0, patch 108528 at revisions 05 and 13, and realization Firmware.ST39102FC-1.0. run
 * returns a script's output through Interpreter.interpret, while getExitCode, getPatchList and
 * validate are called on the shared interpreter. For the test commands, exit code 0 means true and
 * 1 means false.
 */
package com.sun.patchpro.interpreter;

import com.sun.patchpro.TestSettings;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class HostSpecificInterpreterTest {
    /**
     * One interpreter, created once and shared by every test.
     */
    private static HostSpecificInterpreter interp;

    @BeforeClass
    public static void setUp() throws Exception {
        interp = new HostSpecificInterpreter(TestSettings.host());
    }

    private static String run(String script) throws ParseError {
        return Interpreter.interpret(script, interp.getHost()).getOutput();
    }

    @Test
    public void patchListOfAScriptOnTheHost() throws Exception {
        // Only the words echoed by the taken first branch make up the list; the leading newline
        // and line breaks are accepted.
        String script = "\nif isOsName sunos && isOsVersion 5.8\nthen\n  echo 108528-20 108827-01\n"
            + "elif true\nthen echo B\nelse\n  echo C\nfi\n";
        assertArrayEquals(new String[] {"108528-20", "108827-01"}, interp.getPatchList(script));
        assertEquals(0, interp.getExitCode(script));
    }

    @Test
    public void ifElifElse() throws Exception {
        // hasPatch 108528-20 is false since the host's latest revision is 13, and 09 is at or
        // below 13, so "new" is printed.
        assertEquals("new", run("if hasPatch 108528-20; then echo old; elif hasPatch 108528-09; then echo new; else echo none; fi"));
        assertEquals("none", run("if false; then echo a; elif false; then echo b; else echo none; fi"));
        assertEquals("", run("if false; then echo a; fi"));
        assertEquals(0, interp.getExitCode("if false; then echo a; fi"));
        // the condition's own output is not kept
        assertEquals("body", run("if echo cond; then echo body; fi"));
    }

    @Test
    public void andOrNot() throws Exception {
        // SUNWcsu 11.8.0 is installed, so hasPackage is true and ! sends control to the else
        // branch.
        assertEquals("yes", run("if ! hasPackage SUNWcsu 11.8.0; then echo no; else echo yes; fi"));
        assertEquals(1, interp.getExitCode("true && false"));
        assertEquals(0, interp.getExitCode("false || true"));
        assertEquals("", run("false && echo skipped"));
        assertEquals("", run("true || echo skipped"));
        // the ! inverts the combined result
        assertEquals(0, interp.getExitCode("! true && false"));
    }

    @Test
    public void exitCodes() throws Exception {
        // exit 3 ends the script, so "after" is never echoed while "plat", printed earlier, stays;
        // double and single quotes are both accepted.
        assertEquals(3, interp.getExitCode("if isPlatform \"SUNW,Ultra-60\" ; then echo plat ; fi ; exit 3; echo after"));
        assertEquals("plat", run("if isPlatform 'SUNW,Ultra-60' ; then echo plat ; fi ; exit 3; echo after"));
        // A non-numeric exit argument gives 1, and a bare exit gives 0.
        assertEquals(1, interp.getExitCode("exit x"));
        assertEquals(0, interp.getExitCode("exit"));
    }

    @Test
    public void hostQueries() throws Exception {
        // query outputs are separate words
        assertArrayEquals(new String[] {"SunOS", "5.8", "SUNW,Ultra-60"}, interp.getPatchList("osName; osVersion; platform"));
        assertEquals("11.8.0", run("getPackageVersion SUNWcsu"));
        assertEquals(1, interp.getExitCode("getPackageVersion SUNWnone"));
        // the latest of the two revisions the host has
        assertEquals("13", run("getPatchVersion 108528"));
        assertEquals("1.0", run("getRealizationVersion Firmware.ST39102FC"));
        assertEquals(1, interp.getExitCode("getRealizationVersion Firmware.NONE"));
        // These calls resolve to the private String methods below, which shadow JUnit's statically
        // imported ones; each asserts a script's exit code.
        assertTrue("hasPatch 108528-10");
        assertFalse("hasPatch 108528-14");
        assertTrue("hasExactPatch 108528-05");
        assertFalse("hasExactPatch 108528-07");
        assertTrue("hasPatchBaseCode 108528");
        assertFalse("hasPatchBaseCode 999999");
        // 11.9.0 is newer than the installed 11.8.0, so the check fails.
        assertFalse("hasPackage SUNWcsu 11.9.0");
        assertTrue("isArchitecture SPARC");
        assertFalse("isOsVersion 5.9");
        assertTrue("hasRealization Firmware.ST39102FC-1.0");
        assertTrue("hasExactRealization Firmware.ST39102FC-1.0");
        assertFalse("hasExactRealization Firmware.ST39102FC-2.0");
        assertTrue("hasRealizationName Firmware.ST39102FC");
        assertFalse("hasRealizationName Firmware.NONE");
    }

    private static void assertTrue(String script) throws ParseError {
        assertEquals(script, 0, interp.getExitCode(script));
    }

    private static void assertFalse(String script) throws ParseError {
        assertEquals(script, 1, interp.getExitCode(script));
    }

    @Test
    public void badScripts() throws Exception {
        // a character no token takes, and a missing word
        String[] bad = {"echo a&b", "hasPatch"};
        for (int i = 0; i < bad.length; i++) {
            try {
                interp.validate(bad[i]);
                fail(bad[i]);
            } catch (ParseException expected) {
            }
            try {
                interp.getPatchList(bad[i]);
                fail(bad[i]);
            } catch (ParseError expected) {
            }
        }
        // a bad patch id is an error of the evaluation
        try {
            // The text parses, but the ID with no revision fails when it is evaluated.
            interp.getExitCode("hasPatch 108528");
            fail();
        } catch (ParseError expected) {
        }
    }

    @Test
    public void simpleExpressionCheckerExitStatus() throws Exception {
        // The checker reads the script from stdin in its own JVM; exit status 0 means it is
        // accepted and 1 means it is rejected.
        assertEquals(0, check("if hasPatch 108528-13\nthen\n  echo 108827-01\nfi\n"));
        assertEquals(1, check("if hasPatch 108528-13; then echo a&b; fi\n"));
    }

    private static int check(String text) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", System.getProperty("java.class.path"), "com.sun.patchpro.util.SimpleExpressionChecker");
        // Stderr is discarded so the child cannot block writing to it.
        pb.redirectError(ProcessBuilder.Redirect.DISCARD);
        Process p = pb.start();
        p.getOutputStream().write(text.getBytes());
        // Closing stdin ends the script for the checker.
        p.getOutputStream().close();
        return p.waitFor();
    }
}
