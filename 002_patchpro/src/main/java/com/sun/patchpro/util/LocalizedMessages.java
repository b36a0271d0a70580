/*
 * Looks up user-facing text in the PatchProMessages resource bundle for one locale. When a key is
 * missing it falls back to an English string supplied by the caller. It also formats dates in that
 * locale's medium style.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.log.PatchProLog;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizedMessages
{
    private Locale locale;
    private ResourceBundle messages;
    private PatchProLog log = PatchProLog.getInstance();

    public LocalizedMessages(Locale locale)
    {
	this.locale = locale;
	messages = ResourceBundle.getBundle("com.sun.patchpro.conf.PatchProMessages", locale);
	if (messages == null)
	    log.println(this, 6, "Unable to open requested catalog: " + locale.toString());
    }

    public String getMessage(String key, String englishMessage)
    {
	try
	{
	    return messages.getString(key);
	}
	catch(MissingResourceException exception)
	{
	    // A missing key is logged with its locale, key and fallback text, and then the English
	    // text is returned in place of the catalog entry.
	    log.println(this, 4, "Corrupt message catalog: locale=\"" + locale.toString() + "\" messageID=\"" + key + "\" default english=\"" + englishMessage + "\"");
	}
	return (englishMessage);
    }

    public String getMessage(String key, Object[] arguments, String englishMessage)
    {
	try
	{
	    String message = messages.getString(key);
	    if (message == null)
		return(englishMessage);

	    MessageFormat formatter = new MessageFormat(message);
	    // Placeholders in the catalog text are filled from arguments; for example, the pattern
	    // "{0} of {1}" with {"2","5"} gives "2 of 5".
	    return(formatter.format(arguments));
	}
	catch(MissingResourceException exception)
	{
	    log.println(this, 4, "Corrupt message catalog: locale=\"" + locale.toString() + "\" messageID=\"" + key + "\" default english=\"" + englishMessage + "\"");
	}
	// On fallback the English text is returned as given, with no arguments substituted into it.
	return (englishMessage);
    }

    public String getDate(Date date)
    {
	DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
	return(formatter.format(date));
    }
}
