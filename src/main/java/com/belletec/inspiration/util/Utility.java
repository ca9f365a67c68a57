/*
 * Static helpers shared by the screens: a blocking HTTP GET that returns the body as text, and
 * date handling for the d/M/yyyy strings that quotes carry. parseDate is the single reader of
 * those strings. Both the newest-first comparator and the display formatter go through it, and
 * both rely on the same UNREADABLE marker for null or malformed dates.
 */
package com.belletec.inspiration.util;

import com.belletec.inspiration.model.Quote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class Utility {

    // The format AddQuotesActivity writes: day/month/year, no zero padding.
    private static final String DATE_PATTERN = "d/M/yyyy";
    /**
     * The earliest representable Date, so an unreadable date sorts as the oldest. getFormattedDate
     * also compares against this exact instance by identity.
     */
    private static final Date UNREADABLE = new Date(Long.MIN_VALUE);

    /**
     * Returns the body of an HTTP GET on url. Throws when the request fails or the status is not
     * 200 OK.
     */
    public static String HTTPGetCall(String url) throws IOException {
        // Only opens the connection object; no request is sent until getResponseCode.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            // Any status other than 200 fails the whole call, including redirects, so callers
            // never parse an error page.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            // try-with-resources closes the stream even when reading fails partway through.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                // The body is always decoded as UTF-8, whatever charset the server declares.
                return body.toString("UTF-8");
            }
        } finally {
            // Runs on every path, including the non-200 throw above.
            connection.disconnect();
        }
    }

    /**
     * Newest quote first. A date that can't be read counts as the oldest.
     */
    public static final Comparator<Quote> dateComparator = new Comparator<Quote>() {
        @Override
        public int compare(Quote q1, Quote q2) {
            // q2 is compared with q1, which reverses the natural order. For example, 5/3/2020
            // sorts before 1/2/2020.
            return parseDate(q2.getDate()).compareTo(parseDate(q1.getDate()));
        }
    };

    /**
     * The d/M/yyyy date for a reader, such as "5 March 2020"; a date that can't be read is
     * returned as it is.
     */
    public static String getFormattedDate(String date) {
        Date parsed = parseDate(date);
        // The reference check against UNREADABLE tells a failed parse apart from a real date. The
        // month name follows the default locale.
        return parsed == UNREADABLE ? date : new SimpleDateFormat("d MMMM yyyy").format(parsed);
    }

    private static Date parseDate(String date) {
        try {
            // A new SimpleDateFormat is made on every call because instances are not thread safe.
            // Leniency stays on by default, so an out-of-range value such as 32/1/2020 rolls over
            // into February instead of failing.
            return date == null ? UNREADABLE : new SimpleDateFormat(DATE_PATTERN).parse(date);
        } catch (ParseException e) {
            return UNREADABLE;
        }
    }
}
