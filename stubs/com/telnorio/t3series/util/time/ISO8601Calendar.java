// Stand-in for the maker's time library (not part of this product): ISO 8601 week rules (weeks start on Monday,
// the first week has at least four days).
package com.telnorio.t3series.util.time;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class ISO8601Calendar {
    private ISO8601Calendar() {
    }

    public static Calendar getInstance() {
        Calendar calendar = new GregorianCalendar();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(4);
        return calendar;
    }
}
