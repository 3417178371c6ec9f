package com.selbero.azimov.model;

import android.content.Context;

import com.selbero.azimov.services.Sync;
import com.selbero.azimov.util.DateUtil;

/**
 * The schedule's time filter selection, in hours of the festival day. By default the day runs
 * from the midnight hour to the hour before it.
 */
public class TimeFilter {

    private static final String PREF_START_TIME = "time_filter_start";
    private static final String PREF_END_TIME = "time_filter_end";

    public static int getDefaultStartTime(Context context) {
        return DateUtil.getMidnight_hour();
    }

    public static int getDefaultEndTime(Context context) {
        return DateUtil.getMidnight_hour() - 1;
    }

    public static int getStartTime(Context context) {
        return Sync.getPreference(Model.getPid()).get(PREF_START_TIME, getDefaultStartTime(context));
    }

    public static void setStartTime(Context context, int hour) {
        Sync.getPreference(Model.getPid()).put(PREF_START_TIME, hour);
    }

    /**
     * The end hour past the day's midnight (may exceed 23, e.g. 27 for 3 the next morning).
     */
    public static int getEndTime(Context context) {
        return Sync.getPreference(Model.getPid()).get(PREF_END_TIME, getDefaultEndTime(context) + 24);
    }

    public static void setEndTime(Context context, int hour) {
        Sync.getPreference(Model.getPid()).put(PREF_END_TIME, hour);
    }
}
