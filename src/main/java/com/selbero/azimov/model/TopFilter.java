package com.selbero.azimov.model;

import android.content.Context;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.services.Sync;

/**
 * A top filter by serial, and the schedule's top filter selection (-1: all).
 */
public class TopFilter extends com.pritelor.core.model.TopFilter {

    public TopFilter(long serial) {
        super(serial);
    }

    public static boolean isEmpty() {
        return topFilters().length == 0;
    }

    /**
     * The serials of the top filters in order, after -1 for "all" when asked.
     */
    public static int[] getTopFilterSerials(boolean withAll) {
        DataObject[] filters = topFilters();
        int offset = withAll ? 1 : 0;
        int[] serials = new int[filters.length + offset];
        if (withAll) {
            serials[0] = -1;
        }
        for (int i = 0; i < filters.length; i++) {
            serials[i + offset] = (int) filters[i].serial();
        }
        return serials;
    }

    /**
     * The names of the top filters, in the order of {@link #getTopFilterSerials(boolean)}.
     */
    public static String[] getTopFilterNames(boolean withAll) {
        DataObject[] filters = topFilters();
        int offset = withAll ? 1 : 0;
        String[] names = new String[filters.length + offset];
        if (withAll) {
            names[0] = Controller.getContext().getString(R.string.all);
        }
        for (int i = 0; i < filters.length; i++) {
            names[i + offset] = filters[i].getName();
        }
        return names;
    }

    public static int getSelected(Context context) {
        return Sync.getTopFilter();
    }

    public static void select(Context context, int serial) {
        Sync.getPreference(Model.getPid()).put(Sync.PREF_TOP_FILTER, serial);
    }
}
