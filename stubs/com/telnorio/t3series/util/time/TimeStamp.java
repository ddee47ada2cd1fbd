// Stand-in for the maker's time library (not part of this product): a point in time.
package com.telnorio.t3series.util.time;

import java.util.Date;

public class TimeStamp {
    private final long millis;

    public TimeStamp(long millis) {
        this.millis = millis;
    }

    public Date toDate() {
        return new Date(millis);
    }
}
