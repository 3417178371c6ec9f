/*
 * Reads and writes the distance filter in Sync's preference store for the pid that Model.getPid()
 * currently returns.
 */
package com.selbero.azimov.model;

import android.content.Context;

import com.selbero.azimov.services.Sync;

/**
 * The schedule's distance filter selection in km; -1 when off.
 */
public class Proximity {

    private static final String PREF_PROXIMITY = "proximity_km";

    public static int getSelected(Context context) {
        // Falls back to -1 when nothing has been stored for this pid.
        return Sync.getPreference(Model.getPid()).get(PREF_PROXIMITY, -1);
    }

    public static void select(Context context, int km) {
        Sync.getPreference(Model.getPid()).put(PREF_PROXIMITY, km);
    }
}
