/*
 * Computes when the second sale notification should fire, always on a later day at 18:15:
 * Saturday, Sunday and Monday map to the coming Friday, and Tuesday through Friday map to the
 * coming Monday. Unlike the first trigger it never reports expiry and returns -1 only for an
 * out-of-range weekday. Seconds and milliseconds carry over from the current time.
 */
package com.ellalia.weatherback.notification.sales;

import com.ellalia.weatherback.notification.library.NotificationTimeSource;
import com.ellalia.weatherback.notification.CalendarUtils;

import java.util.Calendar;

public class SaleDay2Trigger implements NotificationTimeSource {

    @Override
    public long getTimeMillis() {
        Calendar today = CalendarUtils.getCalendar();
        int todayDayOfWeek = today.get(Calendar.DAY_OF_WEEK);
        Calendar calendar = CalendarUtils.getCalendar();

        switch (todayDayOfWeek) {
            case Calendar.SUNDAY: {// Connect to Friday
                // Example: Sunday reaches Friday after five days.
                CalendarUtils.advanceToDayOfWeek(calendar, Calendar.FRIDAY);
                calendar.set(Calendar.HOUR_OF_DAY, 18);
                calendar.set(Calendar.MINUTE, 15);
                break;
            }

            case Calendar.SATURDAY: { // On Saturday, set to friday
                // Saturday moves six days to the following Friday.
                CalendarUtils.advanceToDayOfWeek(calendar, Calendar.FRIDAY);
                calendar.set(Calendar.HOUR_OF_DAY, 18);
                calendar.set(Calendar.MINUTE, 15);
                break;
            }

            case Calendar.MONDAY: {
                // Monday moves four days to Friday.
                CalendarUtils.advanceToDayOfWeek(calendar, Calendar.FRIDAY);
                calendar.set(Calendar.HOUR_OF_DAY, 18);
                calendar.set(Calendar.MINUTE, 15);
                break;
            }
            case Calendar.TUESDAY: { // Set calendar to Monday
                // Tuesday moves six days to the next Monday.
                CalendarUtils.advanceToDayOfWeek(calendar, Calendar.MONDAY);
                calendar.set(Calendar.HOUR_OF_DAY, 18);
                calendar.set(Calendar.MINUTE, 15);
                break;
            }

            case Calendar.WEDNESDAY: { // Set calendar to Monday
                // Wednesday moves five days.
                CalendarUtils.advanceToDayOfWeek(calendar, Calendar.MONDAY);
                calendar.set(Calendar.HOUR_OF_DAY, 18);
                calendar.set(Calendar.MINUTE, 15);
                break;
            }

            case Calendar.THURSDAY: {
                // Thursday moves four days.
                CalendarUtils.advanceToDayOfWeek(calendar, Calendar.MONDAY);
                calendar.set(Calendar.HOUR_OF_DAY, 18);
                calendar.set(Calendar.MINUTE, 15);
                break;
            }

            case Calendar.FRIDAY: {
                // Friday moves three days to Monday; no case stays on the same day because each
                // target differs from today.
                CalendarUtils.advanceToDayOfWeek(calendar, Calendar.MONDAY);
                calendar.set(Calendar.HOUR_OF_DAY, 18);
                calendar.set(Calendar.MINUTE, 15);
                break;
            }

            default:
                return -1;
        }

        return calendar.getTimeInMillis();
    }

}
