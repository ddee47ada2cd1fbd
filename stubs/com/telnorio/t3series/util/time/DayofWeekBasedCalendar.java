// Stand-in for the maker's time library (not part of this product): weeks that start on the day named after
// the last '_' of the calendar type (e.g. WEEK_SUNDAY); the first week may have one day.
package com.telnorio.t3series.util.time;

import java.time.DayOfWeek;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class DayofWeekBasedCalendar {
    private DayofWeekBasedCalendar() {
    }

    public static Calendar getInstance(String calendarType) {
        Calendar calendar = new GregorianCalendar();
        String day = calendarType.substring(calendarType.lastIndexOf('_') + 1).toUpperCase();
        try {
            calendar.setFirstDayOfWeek(DayOfWeek.valueOf(day).getValue() % 7 + 1);
        } catch (IllegalArgumentException e) {
            calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        }
        calendar.setMinimalDaysInFirstWeek(1);
        return calendar;
    }
}
