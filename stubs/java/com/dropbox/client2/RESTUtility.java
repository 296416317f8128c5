// Stand-in for the Dropbox SDK, which no registry here serves: a small working replacement whose
// "Dropbox" is a local folder (see DropboxAPI).
package com.dropbox.client2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class RESTUtility {
    static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    static String formatDate(Date date) {
        return format().format(date);
    }

    /** Reads a date as the API writes it ("Tue, 15 Dec 2026 10:00:00 +0000"); null if it can't. */
    public static Date parseDate(String date) {
        try {
            return format().parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
