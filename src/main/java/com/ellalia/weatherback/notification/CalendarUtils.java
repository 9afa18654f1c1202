/*
 * Calendar helpers for the notification schedulers.
 */
package com.ellalia.weatherback.notification;

import java.util.Calendar;

public class CalendarUtils {

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    public static void advanceToDayOfWeek(Calendar calendar, int dayOfWeek) {
        int today = calendar.get(Calendar.DAY_OF_WEEK);

        // Leaves the calendar unchanged if it is already on the target day, else moves up to six
        // days, e.g. Friday to Monday takes three; dayOfWeek must be 1 to 7 or this never ends.
        while (today != dayOfWeek) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            today = calendar.get(Calendar.DAY_OF_WEEK);
        }
    }
}
