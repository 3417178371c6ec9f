package com.selbero.azimov.model;

import android.content.Context;

import com.pritelor.core.model.Prefs;
import com.pritelor.core.model.ScheduleCategory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * An event category by serial, and the schedule's category filter selection.
 */
public class EventCategory extends ScheduleCategory {

    public EventCategory(long serial) {
        super(serial);
    }

    public String backgroundColor() {
        return getBackgroundColorUrl();
    }

    /**
     * The uids of the categories the schedule is filtered by.
     */
    public static Set<String> getSelected(Context context) {
        return new HashSet<>(Arrays.asList(Prefs.sharedInstance().getScheduleCategoryFilters()));
    }

    public static void setSelected(Context context, Set<String> uids) {
        Prefs.sharedInstance().setScheduleCategoryFilters(uids);
    }

    public static void clearSelection(Context context) {
        Prefs.sharedInstance().setScheduleCategoryFilters(new HashSet<String>());
    }
}
