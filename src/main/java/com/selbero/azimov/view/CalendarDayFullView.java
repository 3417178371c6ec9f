package com.selbero.azimov.view;

import java.util.Calendar;

/**
 * A day tab in the full style: the weekday's name over the full date ("Monday" / "12 December 2026").
 */
public class CalendarDayFullView extends CalendarDayShortView {

    public CalendarDayFullView(Calendar calendar) {
        super(calendar, "EEEE", "d MMMM yyyy", false);
    }
}
