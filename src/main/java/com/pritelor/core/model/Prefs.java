package com.pritelor.core.model;

import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.Model;

/**
 * The current profile's preferences, with the schedule filter selections.
 */
public class Prefs extends com.selbero.azimov.model.Prefs {

    private static final String PREF_SCHEDULE_CATEGORY_FILTERS = "schedule_category_filters";

    private Prefs() {
        super(sharedPreferences(Controller.getContext(), Model.getPid()));
    }

    public static Prefs sharedInstance() {
        return new Prefs();
    }

    /**
     * The uids of the categories the schedule is filtered by.
     */
    public String[] getScheduleCategoryFilters() {
        String csv = get(PREF_SCHEDULE_CATEGORY_FILTERS, "");
        return TextUtils.isEmpty(csv) ? new String[0] : csv.split(",");
    }

    public void setScheduleCategoryFilters(Iterable<String> uids) {
        put(PREF_SCHEDULE_CATEGORY_FILTERS, TextUtils.join(",", uids));
    }
}
