/*
 * Drives the command-line wizard through its forms with typed lines and checks the printed pages
 * and the final document. It covers validation errors shown one at a time, list fields preselected
 * with their defaults, long lists shown in pages, field numbering, a popup page and browser links,
 * and the two ways a run ends with no document.
 */
package com.sun.cns.basicreg.wizard.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.cns.basicreg.asset.SystemAsset;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import org.junit.Test;

public class CmdLineWizardTest {

    private static final String PROFILE = "wizards/profile.xml";

    @Test
    public void createAccountFormsValidateAndCancelReturnsNoDocument() {
        // Each value follows the number of its field. The first answers give mismatched passwords
        // and an e-mail without @, and later lines mend them one at a time, so each error shows in
        // turn. The final c ends the run, and the null check below expects no document.
        CliRun run = new CliRun(PROFILE,
            "2\n1\nalice\n2\nsecret1\n3\nsecret2\n4\nalice-at-example\nn\n"
            + "3\nsecret1\nn\n4\nalice@example.com\nn\n"
            + "n\n1\nAlice\n2\nSmith\nn\n"
            + "n\n1\nignored\nn\nc\n");
        assertNull(run.document);
        String out = run.output;
        // the first error of the form, then the next one once it is mended
        int mismatch = out.indexOf("The passwords do not match.");
        assertTrue(mismatch > 0);
        assertTrue(out.indexOf("The value of \"E-mail address\" is not valid.") > mismatch);
        // the second form: country and language lists preselected by their defaults
        String about = out.substring(out.indexOf("About you"));
        // The expected text fixes the layout: the numbered field label, then five spaces of indent
        // and [x] before the selected entry.
        assertTrue(about.contains("3. *Country\n     [x] United States\n"));
        assertTrue(about.contains("5. *Language\n     [x] English\n"));
        // Next with the terms not accepted stays on the form with its error
        assertTrue(run.after("Terms of use").contains("[x] I accept the terms of use"));
        assertTrue(out.contains("\"I accept the terms of use\" must be selected."));
        // The error must come before the last unticked checkbox, so the form was printed again
        // after the error.
        assertTrue(out.indexOf("\"I accept the terms of use\" must be selected.")
            < out.lastIndexOf("[ ] I accept the terms of use"));
        assertTrue(run.after("----").contains("Register this system\n"));
    }

    @Test
    public void typedNumbersFollowThePrintedNumbering() {
        // Field 1 takes Bob, and 2 leads to the form titled Second form, as the numbering printed
        // for numbering.xml says.
        CliRun run = new CliRun("wizards/numbering.xml", "1\nBob\n2\nc\n");
        assertTrue(run.output.contains("1.  Name Bob"));
        assertTrue(run.after("----").contains("Second form"));
    }

    @Test
    public void everyPageOfALongListIsOffered() {
        // welcome -> create account (filled) -> about you: the state list, paged ten at a time
        CliRun run = new CliRun(PROFILE,
            "2\n1\nbob\n2\nsecret1\n3\nsecret1\n4\nbob@example.com\nn\n"
            + "4\nn\nn\nn\nn\nn\n51\nc\n");
        // Everything printed from entry <41> on must still offer [N]ext and [L]ast, and the
        // listing must reach Wyoming at <51>.
        String lastPage = run.output.substring(run.output.indexOf("<41>"));
        assertTrue(lastPage.contains("[N]ext [L]ast"));
        assertTrue(run.output.contains("<51>[ ] Wyoming"));
        assertTrue(run.after("4.  State").contains("[x] Wyoming"));
    }

    @Test
    public void popupJumpShowsTheAssetPageAndLinksOpenTheBrowser() throws Exception {
        File log = new File(System.getenv("BROWSER_LOG"));
        // The log is deleted first, so only URLs opened by this run are read.
        log.delete();
        // register-system form: its system name defaults to the host name; its jump opens the
        // limited asset popup, written to a new temporary page; the welcome form's link opens help
        CliRun run = new CliRun(PROFILE, "3\n4\np\n6\nc\n");
        String hostname = new SystemAsset().getHostname();
        assertTrue(run.output.contains("3.  System name " + hostname + "\n"));
        // the browser is started, not waited for
        for (int i = 0; (i < 50) && (!log.exists() || (log.length() < 70)); i++) Thread.sleep(100);
        String[] urls = new String(Files.readAllBytes(log.toPath())).split("\n");
        assertEquals(2, urls.length);
        assertTrue(urls[0], urls[0].matches("file:/.*/asset-output[0-9]+\\.html"));
        assertEquals("http://localhost/registration/help.html", urls[1]);
        // The popup page is read back through its URI. Its labels must be replaced by bundle text,
        // and no label outside LIMITED_LBLS, such as asset.osversion.lbl, may appear even as a raw
        // token.
        String page = new String(Files.readAllBytes(new File(new URI(urls[0])).toPath()));
        assertTrue(page.contains("<td>Host name</td>"));
        assertTrue(page.contains("<td>" + hostname + "</td>"));
        assertFalse(page.contains("asset.osversion.lbl"));
    }

    @Test
    public void neverRegisterEndsTheRunWithoutADocument() {
        // 5 picks Never register, and one more answer ends the run with no document.
        CliRun run = new CliRun(PROFILE, "5\nn\n");
        assertNull(run.document);
        assertTrue(run.after("----").contains("Never register"));
    }
}
