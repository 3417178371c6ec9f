package com.selbero.azimov.otto;

/**
 * Bus event: the schedule moved to another day (position in the day pager).
 */
public class DaySelected {

    public DaySelected(int dayPosition) {
    }
}
