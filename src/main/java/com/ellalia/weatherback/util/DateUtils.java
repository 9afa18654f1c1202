/*
 * Static helpers for US-locale calendars and formats, for parsing date strings into Calendars, and
 * for finding the next local noon. The parse methods take the instant from the given DateFormat,
 * so the format's own time zone decides how the string is read. The zone set on the Calendar
 * afterwards only changes how its fields are read back. Unparseable input returns null rather than
 * throwing.
 */
package com.ellalia.weatherback.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helper to handle all the crazy Calendar<->String<->Locale<->TimeZone logic.
 */
public final class DateUtils {

    private static final TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");

    public static Calendar getUsCalendar() {
        return Calendar.getInstance(Locale.US);
    }

    public static Calendar parseLocalCalendar(String dateTimeStr, DateFormat dateTimeFormat) {
        Calendar resultCalendar = Calendar.getInstance();
        try {
            resultCalendar.setTime(dateTimeFormat.parse(dateTimeStr));
        } catch (ParseException e) {
            return null;
        }
        resultCalendar.setTimeZone(TimeZone.getDefault());

        return resultCalendar;
    }

    public static Calendar parseCalendar(String dateTimeStr, DateFormat dateTimeFormat, TimeZone timeZone) {
        Calendar resultCalendar = Calendar.getInstance();
        try {
            resultCalendar.setTime(dateTimeFormat.parse(dateTimeStr));
        } catch (ParseException e) {
            return null;
        }
        resultCalendar.setTimeZone(timeZone);

        return resultCalendar;
    }

    public static Calendar getUtcCalendar() {
        return Calendar.getInstance(getUtcTimeZone(), Locale.US);
    }

    public static DateFormat createDateFormat(String pattern) {
        // SimpleDateFormat isn't thread-safe, so each call returns a new instance. Callers
        // shouldn't share one instance across threads.
        return new SimpleDateFormat(pattern, Locale.US);
    }

    public static TimeZone getUtcTimeZone() {
        return utcTimeZone;
    }

    /**
     * Next local noon: before 12:00 it is today's noon, from 12:00 on it is tomorrow's.
     */
    public static long getNoonTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {
            calendar.add(Calendar.DATE, 1);
        }
        // The day is advanced before the fields are set. At 15:30 the result is tomorrow at
        // 12:00:00.000, and at 09:10 it is today at 12:00:00.000.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
