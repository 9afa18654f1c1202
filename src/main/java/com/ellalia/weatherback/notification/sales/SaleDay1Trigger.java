/*
 * Computes when the first sale notification should fire: the next Monday or Friday at 18:15, or -1
 * with an expiry callback once the current day's Monday or Friday slot has passed. Both calendars
 * start at the current time, and only hour and minute are set, so seconds and milliseconds carry
 * over from now.
 */
package com.ellalia.weatherback.notification.sales;

import com.ellalia.weatherback.notification.library.NotificationTimeSource;
import com.ellalia.weatherback.notification.CalendarUtils;

import java.util.Calendar;

public class SaleDay1Trigger implements NotificationTimeSource {

    private final SaleExpiredListener listener;

    SaleDay1Trigger(SaleExpiredListener listener) {
        this.listener = listener;
    }

    @Override
    public long getTimeMillis() {
        Calendar today = CalendarUtils.getCalendar();
        int todayDayOfWeek = today.get(Calendar.DAY_OF_WEEK);
        Calendar calendar = CalendarUtils.getCalendar();

        switch (todayDayOfWeek) {
            case Calendar.SUNDAY: // Same as saturday
            // Example: on Saturday the calendar moves two days to Monday, on Sunday one day.
            case Calendar.SATURDAY: { // On Saturday, set to Monday
                CalendarUtils.advanceToDayOfWeek(calendar, Calendar.MONDAY);
                calendar.set(Calendar.HOUR_OF_DAY, 18);
                calendar.set(Calendar.MINUTE, 15);
                break;
            }

            case Calendar.MONDAY: {
                // Before 18:15 on Monday the slot is today; at 18:15 or later the listener is told
                // the sale expired and -1 is returned.
                if (today.get(Calendar.HOUR_OF_DAY) < 18
                        || (today.get(Calendar.HOUR_OF_DAY) == 18 && today.get(Calendar.MINUTE) < 15)) {
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    calendar.set(Calendar.HOUR_OF_DAY, 18);
                    calendar.set(Calendar.MINUTE, 15);
                    break;
                }
                listener.onExpired();
                return -1;
            }

            case Calendar.TUESDAY: // Intentional fall-through
            case Calendar.WEDNESDAY: // Intentional fall-through
            // Example: Wednesday 10:00 advances two days to Friday 18:15.
            case Calendar.THURSDAY: {// Set calendar to Friday
                CalendarUtils.advanceToDayOfWeek(calendar, Calendar.FRIDAY);
                calendar.set(Calendar.HOUR_OF_DAY, 18);
                calendar.set(Calendar.MINUTE, 15);
                break;
            }

            case Calendar.FRIDAY: {
                // Friday is handled like Monday: today at 18:15 if still ahead, else the expiry
                // callback and -1.
                if (today.get(Calendar.HOUR_OF_DAY) < 18
                        || (today.get(Calendar.HOUR_OF_DAY) == 18 && today.get(Calendar.MINUTE) < 15)) {
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                    calendar.set(Calendar.HOUR_OF_DAY, 18);
                    calendar.set(Calendar.MINUTE, 15);
                    break;
                }
                listener.onExpired();
                return -1;
            }

            default:
                // Unreachable for the seven weekday values; returns -1 without notifying the
                // listener.
                return -1;
        }

        return calendar.getTimeInMillis();
    }

    public interface SaleExpiredListener {

        void onExpired();
    }
}
