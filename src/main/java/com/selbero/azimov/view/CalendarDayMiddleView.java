package com.selbero.azimov.view;

import java.util.Calendar;

/**
 * A day tab in the middle style: the weekday over the day and month ("MON" / "12 Dec").
 */
public class CalendarDayMiddleView extends CalendarDayShortView {

    public CalendarDayMiddleView(Calendar calendar) {
        super(calendar, "EEE", "d MMM", true);
    }
}
