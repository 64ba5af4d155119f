package com.garlano.mytuner.dataprovider.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Dates of the statistics events: taken now, sent to the server as ISO 8601 text.
 */
public class DateTimeHelpers {

    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    public static Date getCurrentDate() {
        return new GregorianCalendar(Locale.UK).getTime();
    }

    public static String formatDateToServer(Date date) {
        // no date is empty text: the playback events send their start date when the play date is ""
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.UK).format(date);
    }
}
