/*
 * Runs whole wizard sessions against the RegistrationServer started by Registry and checks their
 * effects outside the wizard. These are assets counted on the server per user, the asset id in the
 * ccr store, the patch source in patch.conf and a written profile file. The server and its
 * accounts last for the whole virtual machine, so each test makes its user names unique with a
 * shared counter.
 */
package com.sun.cns.basicreg.wizard.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.cns.basicreg.adapter.Registry;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.junit.Before;
import org.junit.Test;

/**
 * The command-line wizard's outcalls against the registration server stand-in.
 */
public class RegistrationTest {

    private static final String PROFILE = "wizards/profile.xml";
    /**
     * Static counter appended to every user name; reusing a name would run into the taken-name
     * refusal.
     */
    private static int users = 0;

    @Before
    public void start() throws Exception {
        // Runs before each test. The server is created only once, but the ccr store and patch.conf
        // are reset every time.
        Registry.start();
    }

    /** Lines that create account user (e-mail user@example.com) up to its last form. */
    private static String createAccount(String user, String email) {
        // Every account gets the password secret1, which later sign-ins type. The lines stop on
        // the last form, so each caller adds its own ending, such as f.
        return "2\n1\n" + user + "\n2\nslxila3\n8\nflvfwg4\n4\n" + email + "\nn\n"
            + "1\nAnn\n2\nLee\nn\n1\nx\nn\n";
    }

    /**
     * Returns the response text of the first widget with that id, or null when no widget has it.
     * An empty response element gives an empty string.
     */
    private static String response(Document document, String id) {
        for (Iterator i = document.getDescendants(new ElementFilter("widget")); i.hasNext(); ) {
            Element widget = (Element) i.next();
            if (id.equals(widget.getAttributeValue("id"))) return widget.getChildText("response");
        }
        return null;
    }

    @Test
    public void createAnAccountAndRegisterThisSystem() throws Exception {
        String user = "ann" + (++users);
        CliRun run = new CliRun(PROFILE, createAccount(user, user + "@example.com") + "f\n");
        assertNotNull(run.document);
        String assetId = response(run.document, "assetId");
        assertTrue(assetId.startsWith("asset-"));
        assertEquals(user, response(run.document, "username"));
        assertEquals("United States", response(run.document, "country"));
        // The count is per user name, so it shows that exactly one asset was registered for this
        // new account.
        assertEquals(1, Registry.server.getAssetCount(user));
        assertTrue(Registry.ccr().contains("cns.assetid=" + assetId + "\n"));
    }

    @Test
    public void signInRetriesAfterAWrongPasswordAndRegistersAgain() throws Exception {
        String user = "bea" + (++users);
        new CliRun(PROFILE, createAccount(user, user + "@example.com") + "f\n");
        // First a wrong password, then p and the right password on the second pass. The error text
        // must have been printed, and the retry must register a second asset.
        CliRun run = new CliRun(PROFILE, "1\n1\n" + user + "\n2\nwrong1\nn\nf\n"
            + "p\n2\nsecret1\nn\nf\n");
        assertTrue(run.output.contains("The user name or the password is not correct."));
        assertNotNull(run.document);
        assertEquals(2, Registry.server.getAssetCount(user));
        // without the system ticked, only the sign-in is made
        run = new CliRun(PROFILE, "1\n1\n" + user + "\n2\nsecret1\nn\n1\nx\nf\n");
        assertNotNull(run.document);
        assertEquals(2, Registry.server.getAssetCount(user));
        // An empty assetId response shows that no asset id came back for this run.
        assertEquals("", response(run.document, "assetId"));
    }

    @Test
    public void aTakenUserNameIsRefused() throws Exception {
        String user = "cal" + (++users);
        new CliRun(PROFILE, createAccount(user, user + "@example.com") + "f\n");
        // The same user name with a different e-mail. The trailing c ends the run after the
        // refusal, so no document comes back.
        CliRun run = new CliRun(PROFILE, createAccount(user, "other" + user + "@example.com") + "f\nc\n");
        assertNull(run.document);
        assertTrue(run.after("Register this system").contains("This user name is already taken."));
    }

    @Test
    public void registerThisSystemForAnExistingAccount() throws Exception {
        String user = "dan" + (++users);
        new CliRun(PROFILE, createAccount(user, user + "@example.com") + "1\nx\nf\n");
        assertEquals(0, Registry.server.getAssetCount(user));
        CliRun run = new CliRun(PROFILE, "3\n1\n" + user + "\n2\nsecret1\nf\n");
        assertNotNull(run.document);
        assertEquals(1, Registry.server.getAssetCount(user));
        String assetId = response(run.document, "assetId");
        assertTrue(assetId.startsWith("asset-"));
        assertTrue(Registry.ccr().contains("cns.assetid=" + assetId + "\n"));
        // an asset error of this outcall is shown with its text
        run = new CliRun("wizards/noasset.xml", "1\n" + user + "\n2\nsecret1\nf\nc\n");
        assertNull(run.document);
        assertTrue(run.output.contains("its system information is missing."));
    }

    @Test
    public void localPatchServerBecomesThePatchSource() throws Exception {
        // The first URL, which has no scheme, is refused by the form's check. The second, a full
        // http URL, is accepted and written.
        CliRun run = new CliRun(PROFILE, "4\n1\npatches.example.com\nf\n1\nhttp://patches.example.com:3816/\nf\n");
        assertNotNull(run.document);
        assertTrue(run.output.contains("The value of \"Patch server URL\" is not valid."));
        String conf = new String(Files.readAllBytes(Registry.patchConf.toPath()));
        // The properties file format writes each colon as a backslash followed by a colon, so the
        // expected text carries those escapes.
        assertTrue(conf.contains("patchpro.patch.source=http\\://patches.example.com\\:3816/"));
    }

    @Test
    public void anUnreachableServerIsReportedAndAProfileIsWritten() throws Exception {
        // The working URL is saved first, so it can be put back for the later part and for later
        // tests.
        String url = System.getProperty("registration.url");
        File dir = Files.createTempDirectory("profile").toFile();
        try {
            // Port 1 on the loopback address refuses the connection, so ServerConnection returns
            // its Error reply and the wizard prints the unreachable message.
            System.setProperty("registration.url", "http://127.0.0.1:1/registration");
            CliRun run = new CliRun(PROFILE, "1\n1\nmmh\n0\ngydoim5\ni\nz\nj\n");
            assertNull(run.document);
            assertTrue(run.output.contains("The registration service could not be reached."));
            System.setProperty("registration.url", url);
            String user = "eve" + (++users);
            // These settings make the run write profile.xml into dir. With profile.datetimestamp
            // set to false, the name carries no time stamp, so the test can open it by a fixed
            // name.
            System.setProperty("profile.enabled", "true");
            System.setProperty("profile.location", dir.getPath() + "/");
            System.setProperty("profile.datetimestamp", "false");
            new CliRun(PROFILE, createAccount(user, user + "@example.com") + "f\n");
            String profile = new String(Files.readAllBytes(new File(dir, "profile.xml").toPath()));
            // Typed values are kept in CDATA sections, so the user name appears inside
            // <![CDATA[...]]>.
            assertTrue(profile.contains("<![CDATA[" + user + "]]>"));
        } finally {
            // Restores every setting changed above, even when an assertion fails.
            System.setProperty("registration.url", url);
            System.clearProperty("profile.enabled");
            System.clearProperty("profile.location");
            System.clearProperty("profile.datetimestamp");
        }
    }
}
