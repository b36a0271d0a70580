/*
 * Builds a plain-text patch status report for a host and each of its associates, then either
 * prints it when the patchpro.debug property is "true" or mails it to the address held in a
 * property. The constructor resolves every heading and explanation through LocalizedMessages for
 * the properties' locale, so it must run before any text is built. sendInstallStatusEMail walks
 * the root host and then each associate, adding the errors and one section per patch category from
 * each host's SessionData. The finished text is re-wrapped by indentEmailMsgLines and passed to
 * notifyRecipient, which logs any mail failure instead of throwing.
 */
package com.sun.patchpro.model;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.host.SessionData;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.mail.ErrorSendingEmailException;
import com.sun.patchpro.mail.MailerImpl;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.util.LocalizedMessages;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

public final class StatusEMail {

    private ReadOnlyHost host;  
    private PatchProProperties properties;
    protected PatchProLog log;
    private MailerImpl mailerImpl;
    protected Locale locale;

    protected String[] ccList = {""};


    /**
     * Holds a property key, not an address; notifyRecipient looks this key up in the properties to
     * find the real recipient.
     */
    private String EMAIL_ERROR_RECIPIENT =
	"patchpro.error.email";

    private String EMAIL_DOWNLOAD_RECIPIENT =
	"patchpro.download.email";

    private String EMAIL_INSTALL_RECIPIENT =
	"patchpro.install.email";
 
    private String EMAIL_ERROR_SUBJECT;

    private String EMAIL_HOST_TITLE;

    private String EMAIL_DESCRIPTION_MSG01;
    private String EMAIL_DESCRIPTION_MSG02;
    private String EMAIL_DESCRIPTION_MSG09;
    private String EMAIL_DESCRIPTION_MSG10;
    private String EMAIL_DESCRIPTION_MSG11;
    private String EMAIL_DESCRIPTION_MSG12;
    private String EMAIL_DESCRIPTION_MSG13;
    private String EMAIL_DESCRIPTION_NONE;

    private String EMAIL_INTRO_UNAVAILABLE;
    private String EMAIL_EXPLANATION_UNAVAILABLE;

    private String EMAIL_INTRO_CORRUPT_DOWNLOAD;
    private String EMAIL_EXPLANATION_CORRUPT_DOWNLOAD;

    private String EMAIL_INTRO_DOWNLOADED;

    private String EMAIL_INTRO_CORRUPT_INSTALL;
    private String EMAIL_EXPLANATION_CORRUPT_INSTALL;

    private String EMAIL_INTRO_BAD_PROPERTIES;
    private String EMAIL_EXPLANATION_BAD_PROPERTIES;

    private String EMAIL_INTRO_FAILING_INSTALL;
    private String EMAIL_EXPLANATION_FAILING_INSTALL;

    private String EMAIL_INTRO_INSTALLED;

    private String EMAIL_INTRO_SEQUESTERED;
    private String EMAIL_EXPLANATION_SEQUESTERED;
    private String EMAIL_EXPLANATION_SEQUESTEREDBAD;

    private String EMAIL_INTRO_DEFERRED;
    private String EMAIL_EXPLANATION_DEFERRED;

    private LocalizedMessages msgcat;

    /**
     * Reads the properties from the host's session data, then loads each message field from the
     * catalog for that locale, with English text as the second argument of each lookup.
     */
    public StatusEMail(ReadOnlyHost aHost) {
	host = aHost;
	properties = host.getSessionData().getProperties();
	log = PatchProLog.getInstance();

	// If creating the mailer throws, the error is only logged and mailerImpl stays null, so the
	// object is still built and the failure only shows later when mail is sent.
	try {
	    mailerImpl = new MailerImpl();
	} catch (Exception ex) {
	    log.printStackTrace(this, 3, ex);
	}

	msgcat = new LocalizedMessages(properties.getLocale());

	EMAIL_ERROR_SUBJECT =
	    msgcat.getMessage("email.error.subject",
			      "PatchPro Notice");

	EMAIL_HOST_TITLE =
	    msgcat.getMessage("email.host_title",
			      "\n\nFor system ");

	EMAIL_DESCRIPTION_MSG01 =
	    msgcat.getMessage("email.description_msg01",
			      "System is up-to-date. No changes were required.");

	EMAIL_DESCRIPTION_MSG02 =
	    msgcat.getMessage("email.description_msg02",
			      "PatchPro completed successfully.");

	EMAIL_DESCRIPTION_MSG09 =
	    msgcat.getMessage("email.description_msg09",
			      "Thank you,");

	EMAIL_DESCRIPTION_MSG10 =
	    msgcat.getMessage("email.description_msg10",
			      "PatchPro 2.2");

	EMAIL_DESCRIPTION_MSG11 =
	    msgcat.getMessage("email.description_msg11",
			      "Errors:");

	EMAIL_DESCRIPTION_MSG12 =
	    msgcat.getMessage("email.description_msg12",
			      "Problem: ");

	EMAIL_DESCRIPTION_MSG13 =
	    msgcat.getMessage("email.description_msg13",
			      "Remedy: ");

	EMAIL_DESCRIPTION_NONE =
	    msgcat.getMessage("email.description_none",
			      "None.");



	EMAIL_INTRO_UNAVAILABLE =
	    msgcat.getMessage("email.intro.unavailable",
			      "Number of patches not available for download: ");

	EMAIL_EXPLANATION_UNAVAILABLE =
	    msgcat.getMessage("email.explanation.unavailable",
			      "These patches were not available from the patch server. If that server is on a corporate LAN then it may not be configured to download patches for this kind of system. If that server is at Sun or another external patch provider, please send this list to that provider.");

	EMAIL_INTRO_CORRUPT_DOWNLOAD =
	    msgcat.getMessage("email.intro.corrupt.download",
			      "Number of patches failing authentication on download: ");

	EMAIL_EXPLANATION_CORRUPT_DOWNLOAD =
	    msgcat.getMessage("email.explanation.corrupt.download",
			      "These patches were available from the patch server but while downloading were found to be corrupt. These patches are not on your filesystem because they might have been tampered with and might contain a virus.");

	EMAIL_INTRO_DOWNLOADED =
	    msgcat.getMessage("email.intro.downloaded",
			      "Number of patches downloaded: ");

	EMAIL_INTRO_CORRUPT_INSTALL =
	    msgcat.getMessage("email.intro.corrupt.install",
			      "Number of patches failing authentication on install: ");

	EMAIL_EXPLANATION_CORRUPT_INSTALL =
	    msgcat.getMessage("email.explanation.corrupt.install",
			      "These patches are present on the filesystem but they are corrupt. The patches have not been deleted so they should be reviewed carefully. Either the filesystem is corrupt or the patch has been tampered with.");

	EMAIL_INTRO_BAD_PROPERTIES =
	    msgcat.getMessage("email.intro.bad.properties",
			      "Number of patches that could not be installed due to unexpected properties: ");

	EMAIL_EXPLANATION_BAD_PROPERTIES =
	    msgcat.getMessage("email.explanation.bad.properties",
			      "Do not install these patches. They represent limited distribution patches that should not have been in the database. Contact your Sun technical representative with this list.");

	EMAIL_INTRO_FAILING_INSTALL =
	    msgcat.getMessage("email.intro.failing.install",
			      "Number of patches that failed to install due to errors:");

	EMAIL_EXPLANATION_FAILING_INSTALL =
	    msgcat.getMessage("email.explanation.failing.install",
			      "An attempt was made to automatically install these patches but an error occurred during installation. This could be caused by filesystem space exhaustion, a corrupted filesystem or a corrupt installed package.");

	EMAIL_INTRO_INSTALLED =
	    msgcat.getMessage("email.intro.installed",
			      "Number of patches installed:");



	EMAIL_INTRO_SEQUESTERED =
	    msgcat.getMessage("email.intro.sequestered",
			      "Number of patches sequestered:");

	EMAIL_EXPLANATION_SEQUESTERED =
	    msgcat.getMessage("email.explanation.sequestered",
			      "Install these patches from the sequester directory at your earliest convenience. Remember that the jar command clears all execute bits. We are working on this issue. You will need to execute the chmod u+x * command in the top-level patch directory before installing the patch with the patchadd command. ");


	EMAIL_EXPLANATION_SEQUESTEREDBAD =
	    msgcat.getMessage("email.explanation.sequesteredBad",
			      "Install or delete these special patches from the sequester directory at your earliest convenience. Some of these patches are listed above  as risky. Look over the README for those patches very carefully and delete them if they are not appropriate. Remember that the jar command clears all execute bits. We are working on this issue. You will need to execute the chmod u+x * command in the top-level patch directory before installing the patch with the patchadd command. ");






	EMAIL_INTRO_DEFERRED =
	    msgcat.getMessage("email.intro.deferred",
			      "Number of patches deferred:");

	EMAIL_EXPLANATION_DEFERRED =
	    msgcat.getMessage("email.explanation.deferred",
			      "You may install these patches manually but if you do not, they will be installed through automation at the next scheduled reboot.");    
    }


    private void addHostTitle(StringBuffer message, ReadOnlyHost host) {
	message.append(EMAIL_HOST_TITLE
			+ "  " + host.getHostName() + " (" +
			host.getAddress() + ")\n\n");
    }

    /**
     * Builds one section per host that is not ignored. Each section holds the host title, the
     * errors or a success line, and then the unavailable, corrupt-on-download, downloaded,
     * corrupt-on-install, bad-properties, failed, installed, sequestered and deferred lists,
     * always in that order. It then adds the sign-off, wraps the text and sends or prints it.
     */
    public void sendInstallStatusEMail() {

	StringBuffer message = new StringBuffer("");

	boolean first = true;
	boolean isBadSequesteredPatch = false;
	Enumeration subHosts = null;
	ReadOnlyHost host = this.host;
	StringBuffer header = new StringBuffer("");
	Throwable ppex = null;
	Enumeration iterator = null;
	Iterator myiterator = null;

	String NO_PATCH_AVAILABLE_TO_INSTALL =
                "";

	String FAILED_TO_VALIDATE_THE_SIGNATURE =
		"Failed to validate the digital signature(s).";

	String REQUIREMENT_NOT_SATISFIED =
		"Patch requirement for this patch is not met. ";

	String PATCH_PRESENT =
		"Patch is already present.";

	String NON_ROOT_USER =
		"Not allowed to apply patches as non-root user.";

	String CANNOT_USE_PKGADD =
		"Not able to access /usr/sbin/pkgadd.";

	String NOT_ENOUGH_DISKSPACE =
		"Not enough file system space for patch installation.";

	String CANNOT_INSTALL_PATCH =
		"Failed to install a patch.";



	header.append(message);
    
	message = new StringBuffer("");
	// Get the root host.
	
	host = this.host;
	// The root host is handled on the first pass of the loop, and its associates are drawn from
	// this enumeration one per later pass.
	subHosts = host.getAssociates();
	    
	// A do-while is used so the root host is processed even when it has no associates. The loop
	// ends when the enumeration runs out.
	do {
	    
	    // Only passes after the first advance the enumeration, because the first pass works on the
	    // root host set just above.
	    if (!first)
		host = (ReadOnlyHost) subHosts.nextElement();
		
	    SessionData data = host.getSessionData();
	    
	    // Are we ignoring this status?
	    if (data.getIgnoreStatus()) {
		first = false;
		continue;  // Next sub system.
	    }

		// Write the host information in the message
		addHostTitle(message, host);
	    
	    // Each recorded throwable adds a "Problem:" line with its localized message. A
	    // PatchProException also adds a "Remedy:" line. The "Errors:" heading is written only
	    // once, before the first entry.
	    myiterator = data.getPatchProExceptions().iterator();
		
		boolean description_printed = false;
		while (myiterator.hasNext()) {
		    Throwable ex = (Throwable) myiterator.next();
		    if(description_printed == false){
			message.append(EMAIL_DESCRIPTION_MSG11).append("\n");
			description_printed = true;
		    }
		    
		    message.append("\n");
		    message.append(EMAIL_DESCRIPTION_MSG12);
		    message.append(ex.getLocalizedMessage());
		    message.append("\n");
		    
		    if (ex instanceof PatchProException) {
			message.append(EMAIL_DESCRIPTION_MSG13);
			PatchProException ppex2 = (PatchProException)ex;
			message.append(ppex2.getLocalizedRemedy());
			message.append("\n");
		    }
		    
		}
		// The success line appears only when the host recorded no exceptions.
		if(description_printed == false){
		    message.append(EMAIL_DESCRIPTION_MSG02);
		    message.append("\n");
		}
		
		// Add "System is up-to-date..." if no changes were needed.
		    
		if (data.getPatchesRequired().size() == 0) {
			message.append(EMAIL_DESCRIPTION_MSG01).append("\n");	
		}
	    
	    // Handle list of missing patches (unable to acquire)
	    PatchList unavailable   = data.getPatchesUnavailable();
	    
	    // missingSize is reused as the count for every category below, not just for missing
	    // patches.
	    int missingSize = unavailable.size();
	    Patch p = null;
	    
	    int i;
	    
	    // A section is written only for a non-empty list: a blank line, the intro with the count,
	    // the patch IDs separated by spaces, and then the explanation paragraph.
	    if (missingSize!= 0) {
		log.println(this, 7,
			    "Number of patches not on server = " + missingSize);
			
		message.append("\n");
		message.append(EMAIL_INTRO_UNAVAILABLE);
		message.append(" ");
		message.append(missingSize);
		message.append("\n");
		// A NoSuchPatchException is logged and that index skipped. The count already written still
		// uses size(), so fewer IDs than the stated number can appear.
		for (i = 0; i < missingSize; i++) {
		    try
			{
			    p = unavailable.getPatchAt(i);
			}
		    catch (NoSuchPatchException ex0)
			{
			    log.printStackTrace(this, 2, ex0);
			    continue;
			}
		    message.append(p.getPatchID().getPatchID());
		    message.append(" ");
		}
		message.append("\n\n");
		message.append(EMAIL_EXPLANATION_UNAVAILABLE);
		message.append("\n");
	    }
	    
	    // Handle list of patches that are corrupt
	    PatchList corruptOnDownload   = data.getPatchesCorruptOnDownload();
	    
	    missingSize = corruptOnDownload.size();
	    p = null;
	    
	    
	    if (missingSize!= 0) {
		log.println(this, 7,
			    "Number of patches failing authentication on download = "
			    + missingSize);
			
		message.append("\n");
		message.append(EMAIL_INTRO_CORRUPT_DOWNLOAD);
		message.append(" ");
		message.append(missingSize);
		message.append("\n");
		for (i = 0; i < missingSize; i++) {
		    try
			{
			    p = corruptOnDownload.getPatchAt(i);
			}
		    catch (NoSuchPatchException ex0)
			{
			    log.printStackTrace(this, 2, ex0);
			    continue;
			}
		    message.append(p.getPatchID().getPatchID());
		    message.append(" ");
		}
		message.append("\n\n");
		message.append(EMAIL_EXPLANATION_CORRUPT_DOWNLOAD);
		message.append("\n");    
	    }
	    
	    // Handle list of patches that are downloaded
	    PatchList patchesDownloaded   = data.getPatchesDownloaded();
	    
	    missingSize = patchesDownloaded.size();
	    p = null;
	    
	    
	    // Downloaded patches get the count and IDs but no explanation paragraph.
	    if (missingSize!= 0) {
		log.println(this, 7,
			    "Number of patches downloaded = "
			    + missingSize);
			
		message.append("\n");
		message.append(EMAIL_INTRO_DOWNLOADED);
		message.append(" ");
		message.append(missingSize);
		message.append("\n");
		for (i = 0; i < missingSize; i++) {
		    try
			{
			    p = patchesDownloaded.getPatchAt(i);
			}
		    catch (NoSuchPatchException ex0)
			{
			    log.printStackTrace(this, 2, ex0);
			    continue;
			}
		    message.append(p.getPatchID().getPatchID());
		    message.append(" ");
		}
		message.append("\n");
	    }
	    
	    // Handle list of patches that are corrupt
	    PatchList failingAuthentication = data.getPatchesCorruptOnInstall();
	    
	    missingSize = failingAuthentication.size();
	    p = null;
	    
	    
	    if (missingSize!= 0) {
		// This flag is never reset inside the loop. Once any host has patches failing
		// authentication on install, every later host's sequestered section uses the stronger
		// explanation.
		isBadSequesteredPatch = true; // Set for sequestered patches.
		
		log.println(this, 7,
			    "Number of patches failing authentication on install = "
			    + missingSize);
			
		message.append("\n");
		message.append(EMAIL_INTRO_CORRUPT_INSTALL);
		message.append(" ");
		message.append(missingSize);
		message.append("\n");
		for (i = 0; i < missingSize; i++) {
		    try
			{
			    p = failingAuthentication.getPatchAt(i);
			}
		    catch (NoSuchPatchException ex0)
			{
			    log.printStackTrace(this, 2, ex0);
			    continue;
			}
		    message.append(p.getPatchID().getPatchID());
		    message.append(" ");
		}
		message.append("\n\n");
		message.append(EMAIL_EXPLANATION_CORRUPT_INSTALL);
		message.append("\n");    
	    }
	    
	    // Handle list of patches with bad properties
	    
	    PatchList corruptProperties   = data.getPatchesWithBadProperties();
	    
	    missingSize = corruptProperties.size();
	    p = null;
	    
	    
	    if (missingSize!= 0) {
		log.println(this, 7, "Number of patches with bad properties = "
			    + missingSize);
			
		message.append("\n");
		message.append(EMAIL_INTRO_BAD_PROPERTIES);
		message.append(" ");
		message.append(missingSize);
		message.append("\n");
		for (i = 0; i < missingSize; i++) {
		    try
			{
			    p = corruptProperties.getPatchAt(i);
			}
		    catch (NoSuchPatchException ex0)
			{
			    log.printStackTrace(this, 2, ex0);
			    continue;
			}
		    message.append(p.getPatchID().getPatchID());
		    message.append(" ");
		}
		message.append("\n\n");
		message.append(EMAIL_EXPLANATION_BAD_PROPERTIES);
		message.append("\n");    
	    }
	    
	    // Handle list of patches that are failing install
	    PatchList failingInstall   = data.getPatchesFailingInstall();
	    
	    missingSize = failingInstall.size();
	    p = null;
	    
	    if (missingSize != 0) {
		log.println(this, 7, "Number of patches failing install = "
			    + missingSize);
			
		message.append("\n");
		message.append(EMAIL_INTRO_FAILING_INSTALL);
		message.append(" ");
		message.append(missingSize);
		message.append("\n");
		for (i = 0; i < missingSize; i++) {
		    try
			{
			    p = failingInstall.getPatchAt(i);
			}
		    catch (NoSuchPatchException ex0)
			{
			    log.printStackTrace(this, 2, ex0);
			    continue;
			}
		    message.append(p.getPatchID().getPatchID());
		    message.append(" ");
		}
		message.append("\n\n");
		message.append(EMAIL_EXPLANATION_FAILING_INSTALL);
		message.append("\n");    
	    }
	    
	    // Handle list of patches that are installed
	    PatchList installed   = data.getPatchesInstalled();
	    
	    missingSize = installed.size();
	    p = null;
	    
	    // Unlike the earlier categories, installed, sequestered and deferred always produce a
	    // section. An empty list prints the intro followed by "None." with no trailing newline.
	    // The next section begins with its own newline, so it still starts on a new line.
	    if (missingSize != 0) {
		log.println(this, 7, "Number of patches installed = "
			    + missingSize);
			
		message.append("\n");
		message.append(EMAIL_INTRO_INSTALLED);
		message.append(" ");
		message.append(missingSize);
		message.append("\n");
		
		for (i = 0; i < missingSize; i++) {
		    try
			{
			    p = installed.getPatchAt(i);
			}
		    catch (NoSuchPatchException ex0)
			{
			    log.printStackTrace(this, 2, ex0);
			    continue;
			}
		    message.append(p.getPatchID().getPatchID());
		    message.append(" ");
		}
		message.append("\n");
	    } else {
		message.append("\n");
		message.append(EMAIL_INTRO_INSTALLED);
		message.append(" ");
		message.append(EMAIL_DESCRIPTION_NONE);
	    }
	    
	    // Handle list of patches that are sequestered
	    PatchList selfSequestered   = data.getPatchesSequestered();
	    
	    missingSize = selfSequestered.size();
	    p = null;
	    
	    if (missingSize != 0) {
		log.println(this, 7, "Number of patches sequestered = "
			    + missingSize);
			
		message.append("\n");
		message.append(EMAIL_INTRO_SEQUESTERED);
		message.append(" ");
		message.append(missingSize);
		message.append("\n");
		
		for (i = 0; i < missingSize; i++) {
		    try
			{
			    p = selfSequestered.getPatchAt(i);
			}
		    catch (NoSuchPatchException ex0)
			{
			    log.printStackTrace(this, 2, ex0);
			    continue;
			}
		    message.append(p.getPatchID().getPatchID());
		    message.append(" ");
		}
		
		// Picks between two explanations: the one that also asks the reader to check or delete
		// risky patches is used once any host so far had patches failing authentication on
		// install.
		if (isBadSequesteredPatch) {
		    message.append("\n\n");
		    message.append(EMAIL_EXPLANATION_SEQUESTEREDBAD);
		    message.append("\n");
		} else {
		    message.append("\n\n");
		    message.append(EMAIL_EXPLANATION_SEQUESTERED);
		    message.append("\n");
		}
		
	    } else {
		message.append("\n");
		message.append(EMAIL_INTRO_SEQUESTERED);
		message.append(" ");
		message.append(EMAIL_DESCRIPTION_NONE);
	    }
	    
	    PatchList selfDeferred   = data.getPatchesDeferred();
	    
	    missingSize = selfDeferred.size();
	    p = null;
	    
	    if (missingSize != 0) {
		log.println(this, 7, "Number of patches deferred = "
			    + missingSize);
			
		message.append("\n");
		message.append(EMAIL_INTRO_DEFERRED);
		message.append(" ");
		message.append(missingSize);
		message.append("\n");
		
		for (i = 0; i < missingSize; i++) {
		    try
			{
			    p = selfDeferred.getPatchAt(i);
			}
		    catch (NoSuchPatchException ex0)
			{
			    log.printStackTrace(this, 2, ex0);
			    continue;
			}
		    message.append(p.getPatchID().getPatchID());
		    message.append(" ");
		}
		
		message.append("\n\n");
		message.append(EMAIL_EXPLANATION_DEFERRED);
		message.append("\n");
		
	    } else {
		message.append("\n");
		message.append(EMAIL_INTRO_DEFERRED);
		message.append(" ");
		message.append(EMAIL_DESCRIPTION_NONE);
	    }

	    
	    // Set at the end of every host that is not skipped, so the next pass reads the next
	    // associate.
	    first = false;	    
	    

	} while (subHosts.hasMoreElements());
	
	// The sign-off is added once after all hosts, not once per host.
	message.append("\n");
	message.append(EMAIL_DESCRIPTION_MSG09);
	message.append("\n");
	message.append(EMAIL_DESCRIPTION_MSG10);
	String eMsg = message.toString();
	// With returnDelims set, spaces and newlines come back as their own tokens. This keeps them in
	// the rebuilt text and lets each newline reset the line length.
	String delims = " \n";
	boolean returnDelims = true;
	eMsg = indentEmailMsgLines(eMsg, delims, returnDelims);
	
	// Only the exact value "true" turns on debug mode. In that mode the message is printed to
	// standard output and no mail is sent.
	if (properties.getProperty("patchpro.debug", "false").equals("true")) {
	    System.out.println("\nE-Mail notification would be...");
	    System.out.println(eMsg);
	    System.out.println("... End E-Mail notification.\n");
	} else {
	    // Every report goes to the recipient named by the error property key, under the error
	    // subject, whatever the report contains.
	    notifyRecipient(this.EMAIL_ERROR_RECIPIENT, ccList,
			    this.EMAIL_ERROR_SUBJECT,eMsg);
	}
    }

    /**
     * Re-joins the tokens so no line grows past 70 characters. It keeps a running length that
     * resets to 0 on each newline token. When a token would push the length past 70, a newline is
     * put before it and the count restarts at that token's length. Example: 66 characters so far
     * plus "patch" (5) gives 71, so "\npatch" is written and the count becomes 5. A single token
     * longer than 70 is never split.
     */
    private String indentEmailMsgLines(String eMsg, String delims,
				      boolean returnDelims) {
	String newEMsg = "";
	StringTokenizer st = new StringTokenizer(eMsg,delims,returnDelims);
	String token = null;
	int totalLen=0,tokenLen=0;
	String lastToken = "";
	int maxLineLen = 70;
	while (st.hasMoreTokens()) {
	    token = st.nextToken();
	    tokenLen = token.length();
	    totalLen += tokenLen;
	    // A token that fits exactly at 70 characters is still kept on the current line, because
	    // the test is less-than-or-equal.
	    if (totalLen <= maxLineLen) {
		newEMsg+=token;
		if (token.equals("\n")) {
		    totalLen=0;
		}
	    }
	    else {
		// An overflowing token that is itself a newline is appended without an extra break, so no
		// blank line is added. An overflowing space is moved to the start of the new line.
		if (!token.equals("\n")) {
		    newEMsg+="\n" +token;
		}
		else {
		    newEMsg+=token;	
		}
		totalLen=tokenLen;
	    }

	}
	return newEMsg;
    }
	

    /**
     * The address argument is a property key, and its value in the properties is the real
     * recipient. A null or empty value logs a notice and sends nothing. Every exception from
     * sending is caught and logged, so callers never see a mail failure.
     */
    public void notifyRecipient(String address,String ccList[], 
			       String subjectMsg, String text)
    {
	String recipient = properties.getProperty(address);
	
	try {
	    // If the constructor failed to create the mailer, mailerImpl is null here. The resulting
	    // exception falls into the generic catch below and is only logged.
	    if (recipient != null && !recipient.equals("")) {
		mailerImpl.send(subjectMsg,ccList,recipient,text);
	    }
	    else {
		log.println(this, 4,
			    "e-mail recipient property was not defined.\n");
	    }
	} catch (ErrorSendingEmailException e1) {
	    log.printStackTrace(this, 3,e1);
	} catch (Exception e2) {
	    log.printStackTrace(this, 3,e2);
	}
    } 
}
