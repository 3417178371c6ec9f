/*
 * Reads and writes the price filter in Sync's preference store for the pid that Model.getPid()
 * currently returns.
 */
package com.selbero.azimov.model;

import android.content.Context;

import com.selbero.azimov.services.Sync;

/**
 * The schedule's price filter selection: -1 all, 0 free, 1 paid.
 */
public class Price {

    private static final String PREF_PRICE = "price_filter";

    public static int getSelected(Context context) {
        // Falls back to -1 when nothing has been stored for this pid.
        return Sync.getPreference(Model.getPid()).get(PREF_PRICE, -1);
    }

    public static void select(Context context, int price) {
        Sync.getPreference(Model.getPid()).put(PREF_PRICE, price);
    }
}
