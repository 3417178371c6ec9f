package com.selbero.azimov.otto;

/**
 * Bus event: the schedule moved to another day (position in the day pager).
 */
public class DaySelected {

    private final int mDayPosition;

    public DaySelected(int dayPosition) {
        mDayPosition = dayPosition;
    }

    public int getDayPosition() {
        return mDayPosition;
    }
}
