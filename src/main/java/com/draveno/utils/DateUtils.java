/*
 * Formats a Joda date with a pattern, giving an empty string for null.
 */
package com.draveno.utils;

import org.joda.time.DateTime;

public final class DateUtils {

    private DateUtils() {
    }

    public static String formatDate(DateTime date, String pattern) {
        return date != null ? date.toString(pattern) : "";
    }
}
