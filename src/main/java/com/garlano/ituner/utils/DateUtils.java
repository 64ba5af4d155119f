/*
 * Parses dates written like "EEE, d MMM yyyy HH:mm:ss zzz" and reformats them as short,
 * locale-specific date-time text. formatDateString always parses with an English/US locale, so
 * English day and month abbreviations match. It then formats the result in the requested language
 * and country. If parsing fails, it returns the input string unchanged.
 */
package com.garlano.ituner.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String formatDateString(String dateString, String lang, String country) {
        Date date = null;
        try {
            date = getDate(dateString, new Locale("en", "us"));
        } catch (ParseException ignored) {
        }
        if (date == null) {
            return dateString;
        }

        return getLocalizedDateString(date, lang, country);
    }

    /**
     * Tries three patterns from most to least specific: with time zone, without time zone, then
     * date only, which yields midnight. Only a failure of the last pattern throws ParseException;
     * earlier failures just fall through.
     */
    public static Date getDate(String dateString, Locale locale) throws ParseException {
        Date date = null;
        try {
            date = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss zzz", locale).parse(dateString);
        } catch (ParseException ignored) { }
        if (date == null) {
            try {
                date = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", locale).parse(dateString);
            } catch (ParseException ignored) { }
        }
        if (date == null) {
            try {
                date = new SimpleDateFormat("EEE, d MMM yyyy", locale).parse(dateString);
            } catch (ParseException ignored) {
                throw new ParseException("No date.", 0);
            }
        }
        return date;
    }

    /**
     * Both the date part and the time part use DateFormat.SHORT, so the output is compact and its
     * order and separators follow the target locale.
     */
    public static String getLocalizedDateString(Date date, String lang, String country) {
        int dateFormatType = DateFormat.SHORT;
        int timeFormatType = DateFormat.SHORT;

        DateFormat df = DateFormat.getDateTimeInstance(
                dateFormatType,
                timeFormatType,
                new Locale(lang, country));

        return df.format(date);
    }

}
